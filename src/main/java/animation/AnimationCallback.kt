/*
 * Implemented by whatever must react once an animation has ended.
 */
package animation

interface AnimationCallback {
    fun onAnimationEnd()
}
