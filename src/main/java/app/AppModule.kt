package app

import injection.Injection

import tracker.TrackerService

/**
 * App-layer definitions.
 */
val appModule = Injection.module {
    single(TrackerService::class.java) { TrackerService() }
}
