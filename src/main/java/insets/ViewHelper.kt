/*
 * onApplyInsets runs only the view's own inset handling, while dispatchApplyInsets goes through
 * the view's listener and, for a ViewGroup, its children; both wrap the result again. animate
 * throws on a null view.
 */
package insets

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorCompat

object ViewHelper {
    @JvmStatic
    fun onApplyInsets(view: View, insets: WindowInsetsWrapper): WindowInsetsWrapper =
        WindowInsetsWrapper(view.onApplyWindowInsets(insets.insets))

    @JvmStatic
    fun dispatchApplyInsets(view: View, insets: WindowInsetsWrapper): WindowInsetsWrapper =
        WindowInsetsWrapper(view.dispatchApplyWindowInsets(insets.insets))

    @JvmStatic
    fun animate(view: View?): ViewPropertyAnimatorCompat = ViewCompat.animate(view!!)
}
