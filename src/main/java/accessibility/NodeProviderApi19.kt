/*
 * Bridges a ComponentAdapter to the platform AccessibilityNodeProvider: each platform call goes to
 * the adapter with the same arguments, and compat nodes come back unwrapped to platform ones.
 */
package accessibility

import android.os.Bundle
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityNodeProvider
import app.adapter.ComponentAdapter

/**
 * The platform node provider that answers through a ComponentAdapter node provider.
 */
open class NodeProviderApi19(private val compat: ComponentAdapter) : AccessibilityNodeProvider() {
    /**
     * A null compat node stays null, so the platform sees no node for that virtual view id.
     */
    override fun createAccessibilityNodeInfo(virtualViewId: Int): AccessibilityNodeInfo? =
        compat.createNodeInfo(virtualViewId)?.unwrap()

    override fun performAction(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean =
        compat.performAction(virtualViewId, action, arguments)

    override fun findFocus(focus: Int): AccessibilityNodeInfo? = compat.findFocus(focus)?.unwrap()
}
