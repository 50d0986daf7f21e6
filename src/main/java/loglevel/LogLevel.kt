/*
 * Order is significant: Logger compares levels by ordinal, so reordering the constants changes
 * what is filtered.
 */
package loglevel

/**
 * Levels of the container's logger, lowest first; a logger at NONE shows nothing.
 */
enum class LogLevel {
    DEBUG,
    INFO,
    WARNING,
    ERROR,
    NONE
}
