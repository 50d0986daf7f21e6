// Stand-in for Sentry's options (io.sentry:sentry): the sampling settings that the traces sampler
// reads, and the DSN, environment, before-send callback and logger that the app sets and reads.
package io.sentry;

import io.sentry.backpressure.IBackpressureMonitor;

public class SentryOptions {
    private Double profilesSampleRate;
    private Double tracesSampleRate;
    private Boolean enableTracing;
    private IBackpressureMonitor backpressureMonitor = () -> 0;
    private String dsn;
    private String environment;
    private BeforeSendCallback beforeSend;
    /**
     * Logs to Logcat by default, unlike Sentry's base options, whose default logger drops
     * everything.
     */
    private ILogger logger = new io.sentry.android.core.AndroidLogger();

    public Double getProfilesSampleRate() { return profilesSampleRate; }
    public Double getTracesSampleRate() { return tracesSampleRate; }
    /**
     * Unchecked here, unlike Sentry, which throws for a rate outside 0 to 1.
     */
    public void setTracesSampleRate(Double rate) { tracesSampleRate = rate; }
    public Boolean getEnableTracing() { return enableTracing; }
    public void setEnableTracing(Boolean enable) { enableTracing = enable; }
    public IBackpressureMonitor getBackpressureMonitor() { return backpressureMonitor; }
    public void setBackpressureMonitor(IBackpressureMonitor monitor) { backpressureMonitor = monitor; }
    public String getDsn() { return dsn; }
    public void setDsn(String dsn) { this.dsn = dsn; }
    public String getEnvironment() { return environment; }
    public void setEnvironment(String environment) { this.environment = environment; }
    public BeforeSendCallback getBeforeSend() { return beforeSend; }
    public void setBeforeSend(BeforeSendCallback callback) { beforeSend = callback; }
    public ILogger getLogger() { return logger; }
    public void setLogger(ILogger logger) { this.logger = logger; }
}
