package app.adapter

import android.view.Window
import mapper.JsonMapper

/**
 * Window insets control through the window's flags (below API 26).
 */
class InsetsControllerApi20(@JvmField val window: Window?, @JvmField val keyboardController: JsonMapper)
