/*
 * A single no-argument get whose result type allows null.
 */
package factory

interface InstanceFactory {
    fun get(): Any?
}
