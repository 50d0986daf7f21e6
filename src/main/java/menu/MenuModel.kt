/*
 * A second name for the support MenuBuilder; values pass freely between this alias and
 * MenuBuilder.
 */
package menu

typealias MenuModel = androidx.appcompat.view.menu.MenuBuilder
