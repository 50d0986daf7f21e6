/*
 * Declares the data layer's singletons: config, JSON mappers, codec helpers, the database and
 * task-result store, the key-value store, crash reporting, and the location, consent and network
 * repositories. None sets createdAtStart, so each one is built on its first lookup and then kept
 * for that container. Entries fetch their dependencies with get, by class and, where one class has
 * several entries, by qualifier.
 */
package data

import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager

import app.location.ConsentRepository
import app.location.LocationRepository
import app.location.NetworkStateRepository

import app.diagnostics.CardViewHelper
import app.diagnostics.DeviceInfoJson
import app.diagnostics.MediaCodecHelper
import app.diagnostics.ScanInfoMapper

import codec.CodecQuery
import codec.MediaSourceOpener

import com.raltatia.sdk.common.measurements.base.CurrentWifiStatus

import com.google.android.gms.internal.measurement.O1_2

import config.ConfigService

import database.DatabaseHelper

import device.DeviceSdk

import injection.Injection
import config.ConfigRepository
import io.sentry.internal.debugmeta.c_2
import mapper.JsonMapper
import mapper.TestServerMapper
import report.CrashReporter
import storage.DataSource
import table.KeyValueTable
import app.adapter.ComponentAdapter

import time.DateTimeRepository

import mapping.MediaSourceSerializer
import mapping.TaskResultMapper

import network.NetworkCallbackMonitor
import network.state.NetworkStateMonitor

import okhttp3.q_2

import permissions.PermissionChecker

import privacy.IpAddressObfuscator

import provider.LocationProvider

import settings.LocationSettingsRepository

import tables.TaskResultTable

/**
 * Data-layer definitions.
 */
val dataModule = Injection.module {
    single(ConfigService::class.java) { ConfigService(get(Context::class.java)) }
    // JSON mappers, by what they map; the merged classes' kind picks the mapping.
    single(MediaSourceSerializer::class.java, "jobResult") { CardViewHelper() }
    // Three MediaSourceSerializer entries share a class, so only the qualifier tells jobResult,
    // locationInfo and streamRequest apart; a lookup with no qualifier has a different key from
    // all three.
    single(MediaSourceSerializer::class.java, "locationInfo") { DeviceInfoJson(8) }
    single(MediaSourceSerializer::class.java, "streamRequest") { MediaCodecHelper(8) }
    // DeviceInfoJson.INSTANCE is also registered as CodecQuery, and ScanInfoMapper also as
    // MediaSourceOpener, so each pair of lookups returns one shared object.
    single(TaskResultMapper::class.java, "cellCdma") { DeviceInfoJson.INSTANCE }
    single(TaskResultMapper::class.java, "streamSchedule") { ScanInfoMapper }
    // Codec list, codec opening, ranked groups and stream URLs.
    single(CodecQuery::class.java) { DeviceInfoJson.INSTANCE }
    single(MediaSourceOpener::class.java) { ScanInfoMapper }
    single(MediaCodecHelper::class.java) { MediaCodecHelper(0) }
    // There is one DatabaseHelper per container, so the task-result store and anything else that
    // resolves it share one open helper on tasks.db.
    single(DatabaseHelper::class.java) { DatabaseHelper(get(Context::class.java)) }
    // The task-result repository.
    single(NetworkStateMonitor::class.java, "taskResults") {
        NetworkStateMonitor(get(DatabaseHelper::class.java), O1_2(0, false), TaskResultTable(), null)
    }
    single(KeyValueTable::class.java) { KeyValueTable() }
    // DataSource and the keyValueRepository entry share the one KeyValueTable single.
    single(DataSource::class.java) { DataSource(get(Context::class.java), get(KeyValueTable::class.java)) }
    single(c_2::class.java, "keyValueRepository") { c_2(get(DataSource::class.java), get(KeyValueTable::class.java)) }
    // Starts from the default RemoteConfig: the NR pattern, a 100 m minimum distance and a 300000
    // ms maximum location age.
    single(ConfigRepository::class.java) { ConfigRepository(config.RemoteConfig()) }
    single(CrashReporter::class.java, "crashReporter") { CrashReporter() }
    // Both config mappers get the same CrashReporter through its qualifier, but each builds its
    // own TestServerMapper; the two entries differ only in qualifier and in the extra byte
    // argument.
    single(c_2::class.java, "latencyTestConfigMapper") { c_2(TestServerMapper(), get(CrashReporter::class.java, "crashReporter")) }
    single(c_2::class.java, "serverSelectionConfigMapper") { c_2(TestServerMapper(), get(CrashReporter::class.java, "crashReporter"), 0.toByte()) }
    single(ComponentAdapter::class.java, "deviceConnectionMapper") { ComponentAdapter(JsonMapper(null)) }
    // The location validator that the location triggers judge locations with.
    single(q_2::class.java, "locationValidator") { q_2(get(ConfigRepository::class.java), get(DateTimeRepository::class.java)) }
    // The consent that the key-value store (kind 15) holds.
    single(ConsentRepository::class.java) { ConsentRepository(get(c_2::class.java, "keyValueRepository"), 15) }
    // Location settings, the device location, and the network state.
    single(LocationSettingsRepository::class.java) {
        val context = get(Context::class.java)
        // The class form of getSystemService needs API 23.
        LocationSettingsRepository(context, context.getSystemService(LocationManager::class.java))
    }
    single(LocationRepository::class.java) {
        val context = get(Context::class.java)
        // PermissionChecker and LocationProvider are built inline and not shared;
        // NetworkStateRepository builds a PermissionChecker of its own.
        LocationRepository(
            PermissionChecker(context), get(LocationSettingsRepository::class.java),
            LocationProvider(context.getSystemService(LocationManager::class.java)), get(q_2::class.java, "locationValidator")
        )
    }
    single(NetworkStateRepository::class.java) {
        val context = get(Context::class.java)
        NetworkStateRepository(
            get(DeviceSdk::class.java), context.getSystemService(WifiManager::class.java), context.getSystemService(ConnectivityManager::class.java),
            get(NetworkCallbackMonitor::class.java), PermissionChecker(context), IpAddressObfuscator(), IpAddressObfuscator(),
            CurrentWifiStatus()
        )
    }
}
