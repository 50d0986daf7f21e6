// Stand-in for androidx.viewpager2's ViewPager2 with the R8-named members the app reads: the
// adapter, whether user input is on (H), the orientation, the layout manager (w) and the current
// item (t).
package androidx.viewpager2.widget

import android.content.Context
import android.widget.FrameLayout

class ViewPager2(context: Context) : FrameLayout(context) {
    /** The pages; a() is the page count. */
    abstract class Adapter {
        abstract fun a(): Int
    }

    /** Lays out the pages; C() is its layout direction (1 right to left). */
    class LayoutManager {
        @JvmField var layoutDirection = LAYOUT_DIRECTION_LTR

        fun C(): Int = layoutDirection
    }

    var adapter: Adapter? = null
    @JvmField var H = true
    var orientation = 0
    @JvmField val w = LayoutManager()
    @JvmField var t = 0
}
