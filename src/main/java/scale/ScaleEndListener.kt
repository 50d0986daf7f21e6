/*
 * Passes the end of a scale animation on to a callback.
 */
package scale

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import animation.AnimationCallback

class ScaleEndListener(private val callback: AnimationCallback, private val kind: Int) : AnimatorListenerAdapter() {
    /**
     * Animator also calls this after a cancel, so the callback runs whether the animation finished
     * or was cancelled.
     */
    override fun onAnimationEnd(animation: Animator) {
        callback.onAnimationEnd()
    }
}
