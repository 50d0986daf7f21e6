/*
 * Logs the package name at info level when the broadcast is ACTION_MY_PACKAGE_REPLACED, which
 * Android sends only to the app that was replaced, and ignores any other action.
 */
package meteor.test.and.grade.internet.connection.speed.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * Told when a new version of the app replaced the installed one.
 */
class AppUpgradedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_MY_PACKAGE_REPLACED) {
            Log.i("AppUpgradedReceiver", "App upgraded: " + context.packageName)
        }
    }
}
