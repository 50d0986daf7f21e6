/*
 * emit adds the view, hooks up an AnimationEndHandler that is given this emitter and the particle,
 * and starts the animator; random is one generator for all of this emitter's particles.
 */
package effects

import android.animation.ValueAnimator
import android.content.Context
import android.widget.FrameLayout
import app.telemetry.tasks.AnimationEndHandler
import java.util.Random

/** Shows particles above [anchor]; each one moves to a new random place every time its animation repeats. */
class ParticleEmitter(context: Context, val anchor: android.view.View) : FrameLayout(context) {

    val random = Random()

    /** Adds the particle and runs [animator] on it, repeating without end. */
    fun emit(particle: Particle, animator: ValueAnimator): ValueAnimator {
        addView(particle.view)
        // With INFINITE repeats the animation never ends on its own, so the caller must cancel the
        // returned animator.
        animator.repeatCount = ValueAnimator.INFINITE
        animator.addListener(AnimationEndHandler(4, this, particle))
        animator.start()
        return animator
    }
}
