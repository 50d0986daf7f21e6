package supportmenu

/** The support library's menu item interface. */
typealias SupportMenuItem = androidx.core.internal.view.SupportMenuItem
