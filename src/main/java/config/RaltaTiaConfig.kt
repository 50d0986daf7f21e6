package config

import android.content.Context

/**
 * The measurement SDK's settings: the context it starts with.
 */
class RaltaTiaConfig(val context: Context)
