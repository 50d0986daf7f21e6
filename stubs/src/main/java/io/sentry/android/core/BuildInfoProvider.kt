// Stand-in for Sentry Android's build-info provider (io.sentry:sentry-android-core); the connection-status provider only
// keeps it.
package io.sentry.android.core

class BuildInfoProvider
