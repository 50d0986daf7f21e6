/*
 * Holds one activity's action mode, its bar view, the optional popup around the bar and the fade
 * animator, all nullable and all set from outside. showActionModePopup is a Runnable that, when
 * run, shows the popup at the window's top edge, filling the width at offset 0, 0, with the bar
 * view as its parent; nothing happens without a popup.
 */
package delegate

import actionmode.CompatActionMode
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.PopupWindow
import androidx.core.view.ViewPropertyAnimatorCompat

/**
 * An activity's action-mode state: the mode, its bar view (shown in a popup when there is one)
 * and the running fade. [onActionModeFinished] tells the activity that the mode ended.
 */
class ActivityDelegate(@JvmField val window: Window, @JvmField val subDecor: ViewGroup?) {
    @JvmField var actionMode: CompatActionMode? = null
    @JvmField var actionModeView: View? = null
    @JvmField var actionModePopup: PopupWindow? = null
    @JvmField var fadeAnimator: ViewPropertyAnimatorCompat? = null
    @JvmField var finishedListener: Runnable? = null

    @JvmField
    val showActionModePopup = Runnable {
        actionModePopup?.showAtLocation(actionModeView, Gravity.TOP or Gravity.FILL_HORIZONTAL, 0, 0)
    }

    fun onActionModeFinished() {
        finishedListener?.run()
    }
}
