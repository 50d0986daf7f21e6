/*
 * When the fade ends, the delegate is read from owner.s, so that field must hold the
 * ActivityDelegate. An absent view or popup is skipped, and the listener is cleared before the
 * animator reference is dropped.
 */
package delegate

import android.view.View
import androidx.core.view.ViewPropertyAnimatorListenerAdapter
import io.sentry.internal.debugmeta.c_2

/**
 * Ends the fade-out of an action-mode bar: hides it, dismisses its popup and forgets the fade.
 */
class ActionModeFadeListener(private val owner: c_2, private val kind: Int) : ViewPropertyAnimatorListenerAdapter() {
    override fun onAnimationEnd(view: View) {
        val delegate = owner.s as ActivityDelegate
        delegate.actionModeView?.visibility = View.GONE
        delegate.actionModePopup?.dismiss()
        delegate.fadeAnimator?.setListener(null)
        delegate.fadeAnimator = null
    }
}
