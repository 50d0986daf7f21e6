package services

import time.TimeSource

/**
 * The app services that the map screen uses: the clock that stamps its loads.
 */
class AppServices(val timeSource: TimeSource)
