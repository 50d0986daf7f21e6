/*
 * On each frame, resizes the view's width and moves it so that the pivot stays at its centre.
 */
package scale

import android.animation.ValueAnimator
import android.view.View

/**
 * Applies the animated width to the view and keeps it centred on the given pivot.
 */
class ScaleUpdateListener(private val view: View, private val pivotX: Float, private val pivotY: Float) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must animate Int values; a Float animator would throw ClassCastException
        // here.
        val width = animation.animatedValue as Int
        view.layoutParams.width = width
        // The division is done on Ints before the float subtraction. For example, width 201 and
        // pivotX 500 give x = 500 - 100 = 400.
        view.x = pivotX - width / 2
        view.y = pivotY - view.height / 2
        // Setting layoutParams.width does not re-measure the view, so this call is needed for the
        // new width to show.
        view.requestLayout()
    }
}
