// Stand-in for Sentry's level enum (io.sentry:sentry), of logged messages and captured events.
package io.sentry

enum class SentryLevel { DEBUG, INFO, WARNING, ERROR, FATAL }
