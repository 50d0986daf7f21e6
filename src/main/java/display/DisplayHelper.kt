/*
 * Registers a MultiCallback listener with a display helper.
 */
package display

import callbacks.MultiCallback

interface DisplayHelper {
    fun register(listener: MultiCallback)
}
