package pager

/** What an accessibility page action does when performed. */
typealias PageCommand = androidx.core.view.accessibility.AccessibilityViewCommand
