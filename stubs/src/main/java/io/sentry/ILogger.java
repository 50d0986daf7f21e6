// Stand-in for Sentry's logger interface (io.sentry:sentry), with the members that the app calls.
package io.sentry;

public interface ILogger {
    void log(SentryLevel level, String message, Object... args);

    void log(SentryLevel level, Throwable throwable, String message, Object... args);

    void log(SentryLevel level, String message, Throwable throwable);
}
