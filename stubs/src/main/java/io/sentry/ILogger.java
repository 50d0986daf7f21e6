// Stand-in for Sentry's logger interface (io.sentry:sentry), with the members that the app calls:
// some callers use the R8 names (i, s with level b1_2), others the public ones (log with SentryLevel).
package io.sentry;

public interface ILogger {
    void i(b1_2 level, String message, Object... args);

    void s(b1_2 level, Throwable throwable, String message, Object... args);

    void log(SentryLevel level, String message, Object... args);

    void log(SentryLevel level, String message, Throwable throwable);
}
