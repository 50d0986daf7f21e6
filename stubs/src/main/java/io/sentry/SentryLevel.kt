// Stand-in for Sentry's event level enum (io.sentry:sentry).
package io.sentry

enum class SentryLevel { DEBUG, INFO, WARNING, ERROR, FATAL }
