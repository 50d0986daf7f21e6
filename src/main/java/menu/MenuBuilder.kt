package menu

/** The support library's menu. */
typealias MenuBuilder = androidx.appcompat.view.menu.MenuBuilder
