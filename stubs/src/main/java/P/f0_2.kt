// Stand-in for core's insets animation dispatch (renamed f0_2): tells each view of a tree that has
// an end listener (tag [KEY]) that the insets animation ended.
package P

import android.view.View
import android.view.ViewGroup

object f0_2 {

    const val KEY = 0x7f0f0001

    @JvmStatic
    fun e(view: View) {
        (view.getTag(KEY) as? Runnable)?.run()
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) e(view.getChildAt(i))
        }
    }
}
