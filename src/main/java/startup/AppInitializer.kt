package startup

import android.content.Context
import android.util.Log

/**
 * Initialization that runs in the app's main process only.
 */
object AppInitializer {

    fun init(context: Context) {
        Log.i("AppInitializer", "Main-process initialization: " + context.packageName)
    }
}
