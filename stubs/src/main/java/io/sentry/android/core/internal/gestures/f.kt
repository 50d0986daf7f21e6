// Stand-in for Sentry's gesture listener (renamed f), holding its options [c].
package io.sentry.android.core.internal.gestures

import io.sentry.android.core.SentryAndroidOptions

class f(@JvmField val c: SentryAndroidOptions)
