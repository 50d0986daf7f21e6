/*
 * Creates one RaltaTiaConfig from the context when constructed.
 */
package config

import android.content.Context

/**
 * The app's settings; [raltaTia] is the measurement SDK's part.
 */
class ConfigService(context: Context) {

    val raltaTia = RaltaTiaConfig(context)
}
