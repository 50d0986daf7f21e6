// Stand-in for Sentry's Android options, a subclass of the options class SentryOptions.
package io.sentry.android.core

import io.sentry.SentryOptions

open class SentryAndroidOptions : SentryOptions()
