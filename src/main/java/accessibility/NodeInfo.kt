/*
 * Gives the androidx AccessibilityNodeInfoCompat type a shorter name for this package.
 */
package accessibility

typealias NodeInfo = androidx.core.view.accessibility.AccessibilityNodeInfoCompat
