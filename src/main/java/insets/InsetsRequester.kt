/*
 * request asks a view for a new insets pass and skips a null view.
 */
package insets

import android.view.View
import androidx.core.view.ViewCompat

object InsetsRequester {
    @JvmStatic
    fun request(view: View?) {
        if (view != null) ViewCompat.requestApplyInsets(view)
    }
}
