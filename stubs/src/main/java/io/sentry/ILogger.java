// Stand-in for Sentry's logger interface (io.sentry:sentry), with the members that the app calls.
package io.sentry;

public interface ILogger {
    void i(b1_2 level, String message, Object... args);

    void s(b1_2 level, Throwable throwable, String message, Object... args);
}
