// Stand-in for Sentry's log level enum (io.sentry:sentry).
package io.sentry;

public enum b1_2 {
    DEBUG, INFO, WARNING, ERROR, FATAL
}
