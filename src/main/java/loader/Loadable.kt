/*
 * A single load call that takes no arguments and returns nothing.
 */
package loader

interface Loadable {
    fun load()
}
