/*
 * The four getters read the system window insets, and replace returns a new wrapper with those
 * four changed, leaving this one as it was. Impl reports the consumed flag and per-type insets,
 * and getInsets with a type mask needs API 30.
 */
package insets

import android.graphics.Insets
import android.view.WindowInsets

/**
 * Window insets as handed to views; [impl] answers per inset type (WindowInsets.Type masks).
 */
class WindowInsetsWrapper(@JvmField val insets: WindowInsets) {
    @JvmField
    val impl = Impl(insets)

    fun left(): Int = insets.systemWindowInsetLeft

    fun top(): Int = insets.systemWindowInsetTop

    fun right(): Int = insets.systemWindowInsetRight

    fun bottom(): Int = insets.systemWindowInsetBottom

    fun replace(left: Int, top: Int, right: Int, bottom: Int): WindowInsetsWrapper =
        WindowInsetsWrapper(insets.replaceSystemWindowInsets(left, top, right, bottom))

    class Impl(private val insets: WindowInsets) {
        fun isConsumed(): Boolean = insets.isConsumed

        fun insetsOf(typeMask: Int): Insets = insets.getInsets(typeMask)
    }
}
