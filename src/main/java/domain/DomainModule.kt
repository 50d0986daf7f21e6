/*
 * Declares the domain singletons: the work scheduler and the triggers for location, location
 * settings and the screen. Each is built on its first lookup and depends on entries from the data
 * module, so both modules must be loaded into the same container.
 */
package domain

import android.content.Context
import android.os.PowerManager

import app.location.LocationExpiredTrigger
import app.location.LocationImprovedTrigger
import app.location.LocationRepository
import app.location.LocationSettingsTrigger
import app.location.ScreenStateTrigger

import device.DeviceSdk

import injection.Injection

import okhttp3.q_2

import settings.LocationSettingsRepository

import work.WorkScheduler

/**
 * Domain definitions.
 */
val domainModule = Injection.module {
    single(WorkScheduler::class.java) { WorkScheduler() }
    // The task triggers of the location, the location settings and the screen.
    single(LocationImprovedTrigger::class.java) {
        // Both location triggers share one LocationRepository and the one locationValidator, so
        // they judge locations by the same rules.
        LocationImprovedTrigger(get(LocationRepository::class.java), get(q_2::class.java, "locationValidator"))
    }
    single(LocationExpiredTrigger::class.java) {
        LocationExpiredTrigger(get(LocationRepository::class.java), get(q_2::class.java, "locationValidator"))
    }
    single(LocationSettingsTrigger::class.java) { LocationSettingsTrigger(get(LocationSettingsRepository::class.java)) }
    single(ScreenStateTrigger::class.java) {
        ScreenStateTrigger(get(DeviceSdk::class.java), get(Context::class.java).getSystemService(PowerManager::class.java))
    }
}
