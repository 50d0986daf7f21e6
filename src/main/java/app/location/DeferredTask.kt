package app.location

/**
 * Runs one of two location start-up steps on [owner], selected by [kind]:
 * 0 starts location updates, anything else requests them from the provider
 * or reports that initialisation is not possible.
 */
internal class DeferredTask(private val owner: LocationRepository, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // Kind 0 does nothing without location permission, while other kinds report an error.
            // Both refresh settings before updates start.
            0 -> {
                if (owner.permissionChecker.canRequestLocation()) {
                    owner.locationSettings.refresh()
                    owner.startLocationUpdates()
                }
            }
            else -> {
                if (!owner.permissionChecker.canRequestLocation()) {
                    owner.reportError("Cannot initialise for new location request")
                } else {
                    owner.locationSettings.refresh()
                    owner.locationProvider.requestLocationUpdates()
                }
            }
        }
    }
}
