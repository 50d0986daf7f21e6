/*
 * Alias for the support class that presents a support menu as a framework Menu.
 */
package menu

typealias MenuWrapper = androidx.appcompat.view.menu.MenuWrapperICS
