/*
 * Takes a view with its wrapped insets and returns wrapped insets.
 */
package insets

import android.view.View

interface InsetsListener {
    fun onApplyWindowInsets(view: View, insetsCompat: WindowInsetsWrapper): WindowInsetsWrapper
}
