/*
 * isRtl compares the view's resolved layout direction, so a view that inherits right-to-left from
 * its parent also counts.
 */
package layout

import android.view.View

object LayoutDirection {
    @JvmStatic
    fun isRtl(view: View): Boolean = view.layoutDirection == View.LAYOUT_DIRECTION_RTL
}
