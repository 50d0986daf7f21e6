/*
 * Gives the inset CardBackground applies to its bounds on each side.
 */
package card

import kotlin.math.cos

/** Padding that a card's shadow needs around its content. */
object CardMath {

    /**
     * About 0.7071, so a padded corner adds about 0.2929 of the radius; radius 8 adds about 2.34.
     */
    private val COS_45 = cos(Math.toRadians(45.0))

    /** [padding] plus, when corners are padded, the part of [radius] outside the inner square. */
    @JvmStatic
    fun horizontalPadding(padding: Float, radius: Float, addPaddingForCorners: Boolean): Float =
        if (addPaddingForCorners) (padding + (1 - COS_45) * radius).toFloat() else padding

    /** As [horizontalPadding], with the shadow 1.5 times as deep vertically. */
    @JvmStatic
    fun verticalPadding(padding: Float, radius: Float, addPaddingForCorners: Boolean): Float =
        if (addPaddingForCorners) (padding * 1.5f + (1 - COS_45) * radius).toFloat() else padding * 1.5f
}
