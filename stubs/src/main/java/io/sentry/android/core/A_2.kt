// Stand-in for Sentry Android's build-info provider (R8 name): the device's SDK level.
package io.sentry.android.core

class A_2 {
    fun a(): Int = android.os.Build.VERSION.SDK_INT
}
