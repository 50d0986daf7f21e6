/*
 * Holds the platform controller, which may be null, and a keyboard controller; window starts null
 * and is set later.
 */
package app.adapter

import android.view.Window
import android.view.WindowInsetsController
import mapper.JsonMapper

/**
 * Window insets control through the platform controller (API 30 and above).
 */
class InsetsControllerApi30(@JvmField val controller: WindowInsetsController?, @JvmField val keyboardController: JsonMapper) {
    @JvmField
    var window: Window? = null
}
