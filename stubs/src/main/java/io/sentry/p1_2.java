// Stand-in for Sentry's options (io.sentry:sentry): the sampling settings that the traces sampler
// reads.
package io.sentry;

import io.sentry.backpressure.IBackpressureMonitor;

public class p1_2 {
    private Object profilesSampler;
    private Double profilesSampleRate;
    private Object tracesSampler;
    private Double tracesSampleRate;
    private Boolean enableTracing;
    private IBackpressureMonitor backpressureMonitor = () -> 0;

    public Object getProfilesSampler() { return profilesSampler; }
    public void setProfilesSampler(Object sampler) { profilesSampler = sampler; }
    public Double getProfilesSampleRate() { return profilesSampleRate; }
    public void setProfilesSampleRate(Double rate) { profilesSampleRate = rate; }
    public Object getTracesSampler() { return tracesSampler; }
    public void setTracesSampler(Object sampler) { tracesSampler = sampler; }
    public Double getTracesSampleRate() { return tracesSampleRate; }
    public void setTracesSampleRate(Double rate) { tracesSampleRate = rate; }
    public Boolean getEnableTracing() { return enableTracing; }
    public void setEnableTracing(Boolean enable) { enableTracing = enable; }
    public IBackpressureMonitor getBackpressureMonitor() { return backpressureMonitor; }
    public void setBackpressureMonitor(IBackpressureMonitor monitor) { backpressureMonitor = monitor; }
}
