/*
 * Holds one package name in a public, read-only field.
 */
package naming

class PackageNameProvider(@JvmField val packageName: String)
