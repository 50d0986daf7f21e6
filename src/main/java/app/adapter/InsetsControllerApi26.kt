package app.adapter

import android.view.Window
import mapper.JsonMapper

/**
 * Window insets control through the window's flags (API 26 to 29).
 */
class InsetsControllerApi26(@JvmField val window: Window?, @JvmField val keyboardController: JsonMapper)
