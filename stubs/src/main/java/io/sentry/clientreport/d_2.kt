// Stand-in for the CardView library's card delegate (renamed d_2): the card [s], its background
// [r], and the shadow padding that [v] sets.
package io.sentry.clientreport

import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.cardview.widget.CardView

class d_2(@JvmField val s: CardView, @JvmField val r: Drawable) {

    @JvmField
    val shadowPadding = Rect()

    /**
     * Only records the padding; CardView's own delegate also pads the card by it.
     */
    fun v(left: Int, top: Int, right: Int, bottom: Int) = shadowPadding.set(left, top, right, bottom)
}
