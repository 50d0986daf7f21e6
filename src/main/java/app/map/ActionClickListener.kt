/*
 * Handles a click according to an integer action code. Code 0 resets the map view model's state,
 * emits it as a state event and marks the model refreshing. Any other code opens this app's
 * details page in the system settings.
 */
package app.map

import mapviewmodel.StateEvent

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View

class ActionClickListener(private val fragment: MapAndStatsFragment, private val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when(action) {
            0 -> {
                val mapViewModel = fragment.mapViewModel()
                // The reset runs first, so the emitted event carries the cleared stateData.
                mapViewModel.resetState()
                mapViewModel.emitState(StateEvent(mapViewModel.stateData))
                mapViewModel.setRefreshing(true)
            }
            else -> {
                // Opens the system settings page of this app
                val activity = fragment.activity as Activity
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.packageName, null))
                // The flag starts the settings screen in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            }
        }
    }
}
