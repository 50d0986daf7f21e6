/*
 * Exposes ViewCompat accessibility calls as static methods for Java callers through @JvmStatic.
 * replaceAction installs the given PageCommand as the action's command and passes a null label.
 * notifyStateChanged sends a content-change event from the view itself, and does nothing when no
 * accessibility service is on.
 */
package compat

import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import androidx.core.view.ViewCompat
import pager.PageCommand
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat

/** Accessibility actions of a view, over ViewCompat. */
object ViewAccessibility {
    @JvmStatic fun removeAction(view: View, actionId: Int) = ViewCompat.removeAccessibilityAction(view, actionId)

    @JvmStatic
    fun replaceAction(view: View, action: AccessibilityActionCompat, command: PageCommand) =
        ViewCompat.replaceAccessibilityAction(view, action, null, command)

    /** Tells accessibility services, when any is on, that the view's content changed. */
    @JvmStatic
    fun notifyStateChanged(view: View, changeType: Int) {
        val manager = view.context.getSystemService(AccessibilityManager::class.java)
        if (manager == null || !manager.isEnabled) return
        val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED)
        event.contentChangeTypes = changeType
        // The unchecked variant does not itself check whether accessibility is enabled, which is
        // why the manager is checked above.
        view.sendAccessibilityEventUnchecked(event)
    }
}
