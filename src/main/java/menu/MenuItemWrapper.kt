package menu

/** A framework MenuItem over a support menu item. */
typealias MenuItemWrapper = androidx.appcompat.view.menu.MenuItemWrapperICS
