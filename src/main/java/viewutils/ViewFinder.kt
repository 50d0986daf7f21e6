/*
 * Searches each direct child's subtree in order and returns the first match, so the root's own id
 * never matches; a root that is not a view group yields null.
 */
package viewutils

import android.view.View
import android.view.ViewGroup

/**
 * Finds a view by id below the children of a root view.
 */
object ViewFinder {

    @JvmStatic
    fun findChildViewById(rootView: View, id: Int): View? {
        if (rootView !is ViewGroup) {
            return null
        }
        for (index in 0 until rootView.childCount) {
            val view = rootView.getChildAt(index).findViewById<View>(id)
            if (view != null) {
                return view
            }
        }
        return null
    }
}
