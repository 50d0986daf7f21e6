// Stand-in for Sentry's backpressure monitor (io.sentry:sentry): a() is the downsample level.
package io.sentry.backpressure;

public interface IBackpressureMonitor {
    int a();
}
