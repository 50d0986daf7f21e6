/*
 * One call returns the loaded properties; callers must handle null as well as an empty list.
 */
package io.sentry.internal.debugmeta

import java.util.Properties

/**
 * Loads the debug-meta properties files; c_2 kind 0 is the class-path loader.
 */
interface IDebugMetaLoader {
    fun loadDebugMeta(): List<Properties>?
}
