// Stand-in for Sentry's Android options, a subclass of the renamed options class p1_2.
package io.sentry.android.core

import io.sentry.p1_2

open class SentryAndroidOptions : p1_2()
