package accessibility

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat

/** An accessibility action known by its id, with no label of its own. */
class AccessibilityAction(actionId: Int) : AccessibilityActionCompat(actionId, null)
