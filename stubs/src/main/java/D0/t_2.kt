// Stand-in for the transition library's Transition (renamed t_2): [D] holds the animators that
// are running, and [d] cancels them.
package D0

import android.animation.Animator

open class t_2 {

    @JvmField
    val D: MutableList<Animator?> = ArrayList()

    /** Cancels the running animators, the last started first. */
    open fun d() {
        for (animator in D.toList().asReversed()) animator?.cancel()
    }
}
