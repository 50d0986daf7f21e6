// Stand-in for Sentry's gesture listener (SentryGestureListener), holding its options [c].
package io.sentry.android.core.internal.gestures

import io.sentry.android.core.SentryAndroidOptions

/**
 * Handles no gestures, unlike Sentry's, which is a GestureDetector listener.
 */
class SentryGestureListener(@JvmField val c: SentryAndroidOptions)
