/*
 * Draws a rounded rectangle in one color, anti-aliased. updateBounds copies the bounds into
 * boundsF and, with insetForPadding set, shrinks them by CardMath's paddings; draw uses boundsF as
 * it stands, so changing padding or the flags takes effect only after updateBounds runs again.
 */
package card

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

/** A card's rounded-rect background, inset by the shadow padding when the card asks for it. */
class CardBackground(color: Int, val radius: Float) : Drawable() {

    var padding = 0f
    var insetForPadding = false
    /**
     * Passed to CardMath as addPaddingForCorners; it matters only when insetForPadding is true.
     */
    var insetForRadius = true

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
    val boundsF = RectF()

    /** Takes [bounds], or the current bounds when null, less the shadow padding if it applies. */
    fun updateBounds(bounds: Rect?) {
        boundsF.set(bounds ?: getBounds())
        if (insetForPadding) {
            val h = CardMath.horizontalPadding(padding, radius, insetForRadius)
            val v = CardMath.verticalPadding(padding, radius, insetForRadius)
            // Padding 4 and radius 10 with corner padding inset each side by about 6.93
            // horizontally and 8.93 vertically.
            boundsF.inset(h, v)
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        updateBounds(bounds)
    }

    override fun draw(canvas: Canvas) = canvas.drawRoundRect(boundsF, radius, radius, paint)

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
