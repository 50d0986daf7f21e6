package keys

import android.content.Context
import android.util.Log

/**
 * Starts the measurement SDK with a client key.
 */
object ClientInitializer {

    fun start(context: Context, clientKey: String) {
        Log.i("ClientInitializer", "SDK start with a client key of " + clientKey.length + " characters for " + context.packageName)
    }
}
