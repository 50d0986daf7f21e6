/*
 * Prepares the process before any component runs. On runtimes without multidex support it installs
 * the extra dex files. In onCreate it records timing for app-start metrics, forces the day/night
 * mode to day and starts the dependency container. The order in onCreate matters: initKoin fills
 * the container before initRaltaTia reads configuration through configService. App initialization
 * and a startup job run only when the current pid's process name equals the package name, and the
 * companion exposes the instance and the container lookups.
 */
package meteor.test.and.grade.internet.connection.speed

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.os.SystemClock

import androidx.appcompat.app.AppCompatDelegate

import app.appModule

import callbacks.StartupCallback

import com.raltatia.sdk.framework.TUException

import config.ConfigService

import container.ContainerApp

import credentials.SdkCredentials

import data.dataModule

import definitions.ContextDefinition

import domain.domainModule

import errors.AlreadyStartedException

import global.GlobalContainer

import injection.Injection

import io.sentry.android.core.performance.AppStartMetrics
import io.sentry.android.core.t_2

import java.io.File
import java.util.Objects
import java.util.concurrent.Executors

import keys.ClientInitializer
import keys.SdkKeys

import logging.ConsoleLogger

import loglevel.LogLevel

import meteor.test.and.grade.internet.connection.speed.receiver.AppUpgradedReceiver

import multidex.MultiDexInstaller

import network.networkModule

import sdk.SdkComponents
import sdk.SdkStartTask

import startup.AppInitializer

import theme.ThemeDelegate
import theme.ThemeDelegateImpl

import tracker.TrackerService

import ui.uiModule

import work.WorkScheduler

open class Application : android.app.Application() {

    final override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Only runtimes flagged as not multidex-capable need patching; the install below is
        // skipped on all others.
        if (!MultiDexInstaller.vmMultidexCapable) {
            try {
                // Reading applicationInfo can throw in a test environment. That case is logged and
                // yields null, so patching is skipped rather than failing startup.
                val appInfo: ApplicationInfo? = try {
                    applicationInfo
                } catch (e: RuntimeException) {
                    t_2.t(
                        "MultiDex",
                        "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                        e
                    )
                    null
                }
                if (appInfo != null) {
                    MultiDexInstaller.install(this, File(appInfo.sourceDir), File(appInfo.dataDir))
                }
            } catch (e: Exception) {
                t_2.d("MultiDex", "MultiDex installation failure", e)
                throw RuntimeException("MultiDex installation failed (" + e.message + ").")
            }
        }
    }

    final override fun onCreate() {
        // Record the start of onCreate for app start performance tracking.
        val uptimeMillis = SystemClock.uptimeMillis()
        val startMetrics = AppStartMetrics.c()
        val onCreateSpan = startMetrics.u
        // The start time is set only while the span's start field is still 0, so a start recorded
        // earlier is kept and not overwritten.
        if (onCreateSpan.s == 0L) {
            onCreateSpan.d(uptimeMillis)
            startMetrics.f(this)
        }
        super.onCreate()
        // Apply the fixed night mode to every live delegate.
        if (ThemeDelegate.defaultNightMode != AppCompatDelegate.MODE_NIGHT_NO) {
            ThemeDelegate.defaultNightMode = AppCompatDelegate.MODE_NIGHT_NO
            synchronized(ThemeDelegate.delegatesLock) {
                // The lock keeps the delegate list from changing while it is walked.
                val iterator = ThemeDelegate.activeDelegates.iterator()
                while (iterator.hasNext()) {
                    // Each entry is dereferenced with get(), and a null result is skipped rather
                    // than re-themed.
                    val delegate = iterator.next().get()
                    if (delegate != null) {
                        (delegate as ThemeDelegateImpl).applyDayNight(true, true)
                    }
                }
            }
        }
        // initRaltaTia reads configService through Injection, so the modules are loaded before
        // it runs.
        initKoin()
        instance = this
        registerAppUpgradedReceiver()
        initRaltaTia()
        val myPid = android.os.Process.myPid()
        // If the service or its process list is null, an empty list is used, so the loop finds
        // nothing and the main-process setup is skipped.
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val processes: List<ActivityManager.RunningAppProcessInfo> =
            if (activityManager == null) {
                ArrayList()
            } else {
                activityManager.runningAppProcesses ?: ArrayList()
            }
        // The loop stops at the first entry with this process's pid, whether or not its name
        // matched.
        for (info in processes) {
            if (info.pid != myPid) {
                continue
            }
            val processName = info.processName
            // Only the main process runs the app initialization.
            if (processName != null && processName == "meteor.test.and.grade.internet.connection.speed") {
                // After initialization, a StartupCallback built with 20 is handed to the
                // WorkScheduler resolved from the container.
                AppInitializer.init(this)
                (Injection.get(WorkScheduler::class.java, null, null) as WorkScheduler).schedule(StartupCallback(20))
            }
            break
        }
        // Record the end of onCreate for app start performance tracking.
        val endUptimeMillis = SystemClock.uptimeMillis()
        val endMetrics = AppStartMetrics.c()
        // The end timestamp and the description "<class name>.onCreate" are written only when a()
        // on the span returns true.
        if (endMetrics.u.a()) {
            val description = javaClass.name + ".onCreate"
            val span = endMetrics.u
            span.c = description
            span.t = endUptimeMillis
        }
    }

    /**
     * The Android context module is loaded first, then the logger is replaced by a ConsoleLogger
     * at INFO, and then the five app modules are loaded, timed when the logger is at INFO. The
     * core is published under GlobalContainer's lock, which throws AlreadyStartedException if a
     * container is already set, so this may run only once per process. Eager instances are created
     * only after publishing.
     */
    private fun initKoin(){
        val level = LogLevel.INFO
        val containerApp = ContainerApp(8)
        val core = containerApp.core
        if (core.logger.isAt(level)) {
            core.logger.log(level, "[init] declare Android Context")
        }
        val contextModules = listOf(Injection.module(ContextDefinition(this, 6)))
        core.loadModules(contextModules, true, false)
        core.logger = ConsoleLogger(level, 0)
        val modules = listOf(appModule, dataModule, networkModule, domainModule, uiModule)
        if (core.logger.isAt(level)) {
            val start = System.nanoTime()
            core.loadModules(modules, containerApp.allowOverride, false)
            // Nanoseconds divided by 1E06 give milliseconds as a Double; for example, 2,500,000 ns
            // becomes 2.5 ms.
            val duration = (System.nanoTime() - start) / 1E06
            val count = core.registry.instances.size
            core.logger.display(level, "Started $count definitions in $duration ms")
        } else {
            core.loadModules(modules, containerApp.allowOverride, false)
        }
        synchronized(GlobalContainer) {
            if (GlobalContainer.container != null) {
                throw AlreadyStartedException("A Koin Application has already been started")
            }
            GlobalContainer.container = core
            core.createEagerInstances()
        }
    }

    /**
     * Registers AppUpgradedReceiver for ACTION_MY_PACKAGE_REPLACED. The registerReceiver call runs
     * on a thread from a new cached pool, so it may complete after onCreate returns.
     */
    private fun registerAppUpgradedReceiver(){
        val receiver = AppUpgradedReceiver()
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_MY_PACKAGE_REPLACED)
        Executors.newCachedThreadPool().execute { registerReceiver(receiver, filter) }
    }

    /**
     * Parses one embedded key into credentials and derives the client and API keys from it. A
     * failure in provider setup or parsing is swallowed and leaves credentials null. Each
     * non-blank key then starts its own path: ClientInitializer for the client key, and a new
     * thread running SdkStartTask for the API key, the latter only when the provider config
     * reports it enabled.
     */
    private fun initRaltaTia(){
        val context = configService.raltaTia.context
        val encryptedKey = "0O/qqU2SbYYACBIPMsq2A3r8TCWLdGgdzxD50YyLxXyZ8yiAXxcrGzrd3b1aOUCzYQLn5EKFJ09606CqXTVfyzeKDrYmoQo/JP3xjkGb/1Pmi56whFPP4QKwtizVZ/frO6HjZvLJb41ldSiOtFJqo8z49vLauS8kEvqTzYFmNPwbN71AH0aXFm9EBoVyfCLSa8sSgh8rz26iHTnwdkGqh5pFP56TAXgapzi5bOuVci77WqB9EHcMi9TJGM6YbY49Q/8MChhb700HdjBr0L6OHg1AtvZAY1t17wn5wjD1O/8LnYFxnhSwfkRd5JFYoxzG0sacfHu4+a5+9lfCywYIaBCTGhYrqRJ8s7WHYdlypyw//+BDxcZrJjdUYl+b6SEGXpT1dCqKsnTgCw5hGmKFQYuaKb1htjRUFgN96kr+sABF5PqWJNbnahSS0FG3OS+FCGf93Ys9l8za5ot1VRjdOiRnjLCPGNBsvGLFVbGs0TDHJFDMD7paiM6xRudn2Ne8DPGPliU/pYSVNPuNphUWUBu1ELUK0etdZ8kBqG3XdINbdPPLAav3YY25Y9FsUnk/pNeBbAAYGv7jsYzMPaKhy6cVWf19z0XJyoeAANRI4bXcLOvJAIJeF3YfYeCDi3Fwuv76CYatELhv79RXwzhPjlHlRbbqoHzr2XrgMuivOm2RtMY5lyPOXriObMSpyoKpKkI2gB+Sd4FRdBLJ4nMfLA=="
        Objects.toString(context)
        var credentials: SdkCredentials?
        try {
            val provider = SdkComponents.provider
            val applicationContext = context.applicationContext
            provider.initialize(applicationContext as android.app.Application)
            credentials = provider.credentialsParser().parse(encryptedKey).credentials
        } catch (e: Exception) {
            e.localizedMessage
            credentials = null
        }
        // A parsed client id selects the client key; otherwise the API key is used.
        var hasClientId = false
        if (credentials != null) {
            val clientId = credentials.clientId
            if (clientId != null) {
                hasClientId = !clientId.isBlank()
            }
        }
        // Example: clientId "abc" gives clientKey = the embedded key and apiKey =
        // credentials.apiKey. A null or blank clientId gives clientKey = null and apiKey = the
        // embedded key.
        SdkKeys.clientKey = if (hasClientId) encryptedKey else null
        SdkKeys.apiKey = if (hasClientId) credentials?.apiKey else encryptedKey
        val applicationContext = context.applicationContext
        val clientKey = SdkKeys.clientKey
        if (clientKey != null && !clientKey.isBlank()) {
            val key = SdkKeys.clientKey
            if (key != null) {
                ClientInitializer.start(applicationContext, key)
            }
        }
        val apiKey = SdkKeys.apiKey
        if (apiKey != null && !apiKey.isBlank()) {
            val provider = SdkComponents.provider
            // provider.initialize runs again here, independent of whether the earlier call inside
            // the try succeeded.
            provider.initialize(applicationContext.applicationContext as android.app.Application)
            if (provider.config().isEnabled()) {
                val key = SdkKeys.apiKey
                if (key != null) {
                    try {
                        Thread(SdkStartTask(7, applicationContext, key)).start()
                    } catch (e: TUException) {
                        t_2.c("RaltatiaSdk", e.exception)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * instance stays null until onCreate assigns it. The getters below resolve from the
         * container on every read rather than caching the result.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var instance: Application? = null

        @JvmStatic
        val trackerService : TrackerService
            get() = Injection.get(TrackerService::class.java, null, null) as TrackerService

        @JvmStatic
        val configService : ConfigService
            get() = Injection.get(ConfigService::class.java, null, null) as ConfigService
    }

}
