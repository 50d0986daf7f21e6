package io.sentry.internal.debugmeta

import actionmode.CompatActionMode
import analytics.AnalyticsEvent
import analytics.EventParam
import android.animation.ValueAnimator
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Rect
import android.media.MediaCodec
import android.net.DhcpInfo
import android.net.TrafficStats
import android.net.wifi.WifiManager
import android.os.BaseBundle
import android.telephony.ServiceState
import android.util.SparseIntArray
import android.view.ActionMode
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import androidx.viewpager.widget.ViewPager
import animation.AnimationCallback
import api.ApiClient
import availability.AvailabilityChecker
import builder.InstallationEntryBuilder
import cell.ServiceStateFields
import checks.Checks
import clock.WallClock
import collection.CompactMap
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import com.google.android.gms.internal.measurement.C_2
import com.google.android.gms.internal.measurement.Q1_2
import com.google.android.gms.internal.measurement.h_2
import com.google.android.gms.internal.measurement.m3_2
import com.google.android.gms.internal.measurement.o_2
import com.google.android.gms.internal.measurement.p_2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.raltatia.sdk.common.measurements.base.ServiceStateTextParser
import com.raltatia.sdk.common.measurements.base.ServiceStateNrGetters
import config.LatencyTestConfig
import config.ServerSelectionConfig
import delegate.ActionModeFadeListener
import delegate.ActivityDelegate
import device.DeviceSdk
import entity.KeyValueEntry
import errors.JsonErrors
import events.EventRecorder
import factory.InstanceFactory
import files.OutputStreams
import fiveg.FiveGExtractors
import insets.InsetsListener
import insets.InsetsRequester
import insets.ViewHelper
import insets.WindowInsetsWrapper
import installation.InstallationEntry
import installation.RegistrationStatus
import io.sentry.ILogger
import io.sentry.TransactionContext
import config.ConfigRepository
import io.sentry.android.core.t_2
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.net.MalformedURLException
import java.net.URI
import java.net.URL
import java.security.SecureRandom
import java.util.Collections
import java.util.Enumeration
import java.util.Properties
import java.util.TreeMap
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import layout.LayoutDirection
import layout.PaddingSnapshot
import mapper.TestServerMapper
import media.Guard
import media.SearchUtil
import menu.MenuModel
import menu.MenuWrapper
import model.ConnectionTypeInfo
import model.DirectExecutor
import model.ServiceStateSnapshot
import naming.PackageNameProvider
import org.json.JSONException
import org.json.JSONObject
import permissions.PermissionGate
import platform.HostApp
import platform.JsonValues
import provider.ValueProvider
import registry.ComponentRegistry
import report.CrashReporter
import sampling.SampleRequest
import scale.ScaleEndListener
import scale.ScaleUpdateListener
import sheet.InsetsCallback
import storage.DataSource
import store.PersistedEventStore
import store.StoreConfig
import store.StoreSchema
import subtitle.TimedCues
import table.KeyValueTable
import time.DateTimeRepository
import time.TimeSource
import timing.MonotonicClock
import traffic.TrafficTags
import validation.Requirements

/**
 * Shared holder for several small components: [kind] tells which one this instance is,
 * [r] and [s] hold its two dependencies or state values.
 */
open class c_2(@JvmField val kind: Int) : IDebugMetaLoader, InsetsListener, TimedCues, InstanceFactory, C_2 {
 @JvmField
 var r: Any? = null

 @JvmField
 var s: Any? = null

 public constructor(kind: Int, first: Any?, second: Any?) : this(kind) {
  r = first
  s = second
 }

 // Stores the two values in reverse order; the flag only selects this overload.
 public constructor(kind: Int, first: Any?, second: Any?, swapped: Boolean) : this(kind) {
  s = first
  r = second
 }

 public constructor(value: Any?, kind: Int) : this(kind) {
  s = value
 }

 public constructor(checker: AvailabilityChecker?) : this(17) {
  r = SparseIntArray()
  Checks.checkNotNull(checker)
  s = checker
 }

 /**
  * Both maps are TreeMaps, so runRules visits rules and observers in ascending key order.
  */
 public constructor() : this(20) {
  r = TreeMap<Int, p_2>()
  s = TreeMap<Int, p_2>()
 }

 public constructor(fiveGFieldExtractors: FiveGExtractors, deviceSdk: DeviceSdk) : this(5) {
  r = fiveGFieldExtractors
  s = deviceSdk
 }

 public constructor(trafficStatTagger: c_2, crashReporter: CrashReporter) : this(13) {
  r = trafficStatTagger
  s = crashReporter
 }

 public constructor(configRepository: ConfigRepository, fiveGExtractorFactory: FiveGExtractors) : this(3) {
  r = configRepository
  val fieldReader = fiveGExtractorFactory.fieldReader as ServiceStateNrGetters?
  val extractor = fiveGExtractorFactory.extractor as ServiceStateTextParser?
  val deviceSdk = fiveGExtractorFactory.deviceSdk as DeviceSdk?

  val fields = ServiceStateFields()

  fields.extractor = extractor
  fields.deviceSdk = deviceSdk
  fields.fieldReader = fieldReader

  s = fields
 }

 public constructor(executor: Executor, directExecutor: DirectExecutor) : this(26) {
  r = executor
  s = directExecutor
 }

 public constructor(deviceSdk: DeviceSdk) : this(4) {
  r = deviceSdk

  // Maps thread id to traffic tag; assignTrafficTag and applyTrafficTag share it under its own lock.
  s = HashMap<Long, Int>()
 }

 public constructor(dataSource: DataSource, keyValueTable: KeyValueTable) : this(15) {
  r = dataSource
  s = keyValueTable
 }

 public constructor(dateTimeRepository: DateTimeRepository) : this(16) {
  r = dateTimeRepository
  s = ArrayList<Any?>()
 }

 public constructor(options: SentryOptions?) : this(29) {
  Requirements.requireNonNull(options, "options are required")

  val random = SecureRandom()
  r = options
  s = random
 }

 /**
  * URI.create rejects bad syntax with IllegalArgumentException. A MalformedURLException from toURL
  * is rewrapped, so callers see only IllegalArgumentException.
  */
 public constructor(url: String?, map: HashMap<*, *>?) : this(27) {
  Requirements.requireNonNull(url, "url is required")

  try {
   r = URI.create(url).toURL()
  } catch (exception: MalformedURLException) {
   throw IllegalArgumentException("Failed to compose the Sentry's server URL.", exception)
  }
  s = map
 }

 public constructor(serverResponseTestServerConfigMapper: TestServerMapper, crashReporter: CrashReporter) : this(1) {
  r = serverResponseTestServerConfigMapper
  s = crashReporter
 }

 public constructor(testServerItemMapper: TestServerMapper, crashReporter: CrashReporter, marker: Byte) : this(2) {
  r = testServerItemMapper
  s = crashReporter
 }

 public constructor(logger: ILogger?) : this(0) {
  val classLoader = c_2::class.java.classLoader

  r = logger
  // A class loaded by the bootstrap loader has a null class loader, so the system loader is used
  // instead.
  s = classLoader ?: ClassLoader.getSystemClassLoader()
 }

 public constructor(registry: ComponentRegistry?) : this(14) {
  // Synchronized so that concurrent callers can share the map.
  s = Collections.synchronizedMap(HashMap<Any?, Any?>())

  r = registry
 }

 public constructor(context: Context?) : this(9) {
  s = null
  r = context
 }

 public constructor(cryptoInfo: MediaCodec.CryptoInfo?) : this(18) {
  r = cryptoInfo
  s = MediaCodec.CryptoInfo.Pattern(0, 0)
 }

 /**
  * The Rect is reused as scratch space on every inset pass.
  */
 public constructor(pager: ViewPager?) : this(6) {
  s = pager
  r = Rect()
 }

 /**
  * Every sentry-debug-meta.properties visible to the class loader is loaded. A file that fails to
  * parse with a RuntimeException is logged and skipped. An IOException stops the scan but keeps
  * the files already loaded.
  */
 override fun loadDebugMeta(): List<Properties>? {
  val logger = r as ILogger
  val list = ArrayList<Properties>()
  try {
   val urlEnumeration: Enumeration<URL> =
    (s as ClassLoader).getResources("sentry-debug-meta.properties")
   while (urlEnumeration.hasMoreElements()) {
    val url = urlEnumeration.nextElement()
    try {
     url.openStream().use { stream ->
      val properties = Properties()
      properties.load(stream)
      list.add(properties)
      logger.log(
       SentryLevel.INFO,
       "Debug Meta Data Properties loaded from %s",
       url
      )
     }
    } catch (exception: RuntimeException) {
     logger.log(
      SentryLevel.ERROR,
      exception,
      "%s file is malformed.",
      url
     )
    }
   }
  } catch (exception: IOException) {
   logger.log(
    SentryLevel.ERROR,
    exception,
    "Failed to load %s",
    "sentry-debug-meta.properties"
   )
  }
  if (list.isEmpty()) {
   logger.log(
    SentryLevel.INFO,
    "No %s file was found.",
    "sentry-debug-meta.properties"
   )
   // null, not an empty list, signals that nothing was loaded.
   return null
  }
  return list
 }

 fun recordEvent(name: String?, info: ConnectionTypeInfo) {
  val secondaryTags = arrayOf(
   EventParam(info.type, "TYPE"),
   EventParam(info.subtype, "SUBTYPE")
  )
  val timestampInMilliseconds = (s as TimeSource).now()
  val recorder = r as EventRecorder
  recorder.record(
   AnalyticsEvent(name, secondaryTags, timestampInMilliseconds, 0)
  )
 }

 // Index of the first event strictly after the given time, or -1 if there is none.
 override fun nextEventIndex(time: Long): Int {
  val times = s as ArrayList<Long>
  var index = Collections.binarySearch(times, time)
  if (index < 0) {
   index = index.inv()
  } else {
   val size = times.size
   do {
    index++
   } while (index < size && times[index].compareTo(time) == 0)
  }
  return if (index >= times.size) -1 else index
 }

 override fun eventTime(index: Int): Long {
  Guard.checkArgument(index >= 0)
  val times = s as ArrayList<*>
  Guard.checkArgument(index < times.size)
  return times[index] as Long
 }

 /**
  * In case 6, insets go to the pager first. If they are not consumed, every child receives the
  * same insets, whether or not an earlier child consumed them. The result keeps the smallest value
  * per side. If one child returns left 0 and another left 16, the returned left is 0.
  */
 override fun onApplyWindowInsets(view: View, insetsCompat: WindowInsetsWrapper): WindowInsetsWrapper {
  return when (kind) {
   6 -> {
    var applied = ViewHelper.onApplyInsets(view, insetsCompat)
    if (!applied.impl.isConsumed()) {
     val bounds = r as Rect
     bounds.left = applied.left()
     bounds.top = applied.top()
     bounds.right = applied.right()
     bounds.bottom = applied.bottom()
     val container = s as ViewGroup
     val childCount = container.childCount
     // Give every page the insets and keep the smallest value per side.
     for (index in 0 until childCount) {
      val innerInsets = ViewHelper.dispatchApplyInsets(container.getChildAt(index), applied)
      bounds.left = Math.min(innerInsets.left(), bounds.left)
      bounds.top = Math.min(innerInsets.top(), bounds.top)
      bounds.right = Math.min(innerInsets.right(), bounds.right)
      bounds.bottom = Math.min(innerInsets.bottom(), bounds.bottom)
     }
     applied = applied.replace(bounds.left, bounds.top, bounds.right, bounds.bottom)
    }
    applied
   }
   else -> {
    // Padding is rebuilt from the initial snapshot plus the current inset rather than from the
    // view's current padding, so repeated inset passes do not add up.
    val initialPadding = s as PaddingSnapshot
    val paddingStartValue = initialPadding.start
    val callback = r as InsetsCallback
    val impl = insetsCompat.impl
    val systemInsets = impl.insetsOf(7)
    val gestureInsets = impl.insetsOf(32)
    val behavior = callback.behavior as BottomSheetBehavior<*>
    behavior.M = systemInsets.top

    val isRtl = LayoutDirection.isRtl(view)
    var paddingBottom = view.paddingBottom
    var paddingLeft = view.paddingLeft
    var paddingRight = view.paddingRight
    val adjustBottom = behavior.E
    if (adjustBottom) {
     val insetBottom = insetsCompat.bottom()
     behavior.L = insetBottom
     paddingBottom = insetBottom + initialPadding.bottom
    }
    val paddingEndValue = initialPadding.end
    val leftInset = systemInsets.left
    if (behavior.F) {
     // In RTL, the start padding belongs on the right and the end padding on the left.
     paddingLeft = (if (isRtl) paddingEndValue else paddingStartValue) + leftInset
    }
    val rightInset = systemInsets.right
    if (behavior.G) {
     paddingRight = (if (isRtl) paddingStartValue else paddingEndValue) + rightInset
    }

    val childLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
    var marginLayoutParamsChanged = false
    if (behavior.I && childLayoutParams.leftMargin != leftInset) {
     childLayoutParams.leftMargin = leftInset
     marginLayoutParamsChanged = true
    }
    if (behavior.J && childLayoutParams.rightMargin != rightInset) {
     childLayoutParams.rightMargin = rightInset
     marginLayoutParamsChanged = true
    }
    if (behavior.K && childLayoutParams.topMargin != systemInsets.top) {
     childLayoutParams.topMargin = systemInsets.top
     marginLayoutParamsChanged = true
    }
    // layoutParams is reassigned only when a margin actually changed, so an unchanged pass asks
    // for no new layout.
    if (marginLayoutParamsChanged) {
     view.layoutParams = childLayoutParams
    }
    view.setPadding(paddingLeft, view.paddingTop, paddingRight, paddingBottom)

    val handleGestureInsets = callback.handleGestureInsets
    if (handleGestureInsets) {
     behavior.C = gestureInsets.bottom
    }
    // The behavior is refreshed only when the bottom or gesture values it depends on may have
    // changed.
    if (adjustBottom || handleGestureInsets) {
     behavior.O()
    }

    insetsCompat
   }
  }
 }

 override fun g(value: o_2): CrashReporter {
  val scope = (r as CrashReporter).newChildScope()
  scope.defineVariable(s as String, value)
  return scope
 }

 override fun get(): Any {
  val wallClock = WallClock(17)
  val uptimeClock = MonotonicClock(16)
  val storeConfig = StoreConfig.DEFAULT
  val schema = (r as ValueProvider).get()
  return PersistedEventStore(
   wallClock,
   uptimeClock,
   storeConfig,
   schema as StoreSchema?,
   s as PackageNameProvider?
  )
 }

 /**
  * The pivot is the view's center at its starting size. A duration of zero or less falls back to
  * 500 ms. The animator is kept in s.
  */
 fun animateWidth(view: View?, targetWidth: Float, duration: Int, listener: AnimationCallback?) {
  if (view == null) {
   return
  }
  val pivotX = view.x + view.width / 2
  val pivotY = view.y + view.height / 2
  val animator = ValueAnimator.ofInt(view.width, targetWidth.toInt())
  s = animator
  if (duration > 0) {
   animator.duration = duration.toLong()
  } else {
   animator.duration = 500L
  }
  animator.interpolator = r as Interpolator?
  animator.addUpdateListener(ScaleUpdateListener(view, pivotX, pivotY))
  if (listener != null) {
   animator.addListener(ScaleEndListener(listener, 0))
  }
  animator.start()
 }

 fun delete(key: String) {
  // Monitors are reentrant, so taking the same DataSource lock twice does not block.
  synchronized(r as DataSource) {
   synchronized(r as DataSource) {
    (r as DataSource).delete(s as KeyValueTable?, "id", listOf(key))
   }
  }
 }

 /**
  * Backend names are discovered from the service meta-data once and cached in s, even when empty,
  * so later calls skip PackageManager. Each meta-data key "backend:<class>" holds comma-separated
  * names. For example, "backend:a.B" = "x, y" maps both "x" and "y" to "a.B". If a name appears
  * under two keys, the one iterated last wins.
  */
 fun getBackendFactory(backendName: String?): CctBackendFactory? {
  if (s == null) {
   val context = r as Context
   var metaData: BaseBundle?
   try {
    val packageManager = context.packageManager
    if (packageManager == null) {
     t_2.s("BackendRegistry", "Context has no PackageManager.")
     metaData = null
    } else {
     val serviceInfo = packageManager.getServiceInfo(
      ComponentName(
       context,
       TransportBackendDiscovery::class.java
      ),
      PackageManager.GET_META_DATA
     )

     if (serviceInfo != null) {
      metaData = serviceInfo.metaData
     } else {
      t_2.s(
       "BackendRegistry",
       "TransportBackendDiscovery has no service info."
      )
      metaData = null
     }
    }
   } catch (exception: PackageManager.NameNotFoundException) {
    t_2.s("BackendRegistry", "Application info not found.")
    metaData = null
   }

   val backends: Map<String, String>
   if (metaData == null) {
    t_2.s(
     "BackendRegistry",
     "Could not retrieve metadata, returning empty list of transport backends."
    )
    backends = Collections.emptyMap()
   } else {
    val backendServices = HashMap<String, String>()
    for (key in metaData.keySet()) {
     val value = metaData.get(key)
     if (value is String && key.startsWith("backend:")) {
      for (part in value.split(",")) {
       val trimmed = part.trim { it <= ' ' }
       if (trimmed.isNotEmpty()) {
        // substring(8) drops the 8-character "backend:" prefix and keeps the class name.
        backendServices[trimmed] = key.substring(8)
       }
      }
     }
    }
    backends = backendServices
   }
   s = backends
  }
  // An unknown name returns null. Any reflection failure below is logged and also returns null.
  val className = (s as Map<*, *>)[backendName] as String? ?: return null
  try {
   return Class.forName(className)
    .asSubclass(CctBackendFactory::class.java)
    .getDeclaredConstructor()
    .newInstance()
  } catch (exception: ClassNotFoundException) {
   t_2.t("BackendRegistry", "Class $className is not found.", exception)
  } catch (exception: IllegalAccessException) {
   t_2.t("BackendRegistry", "Could not instantiate $className.", exception)
  } catch (exception: InstantiationException) {
   t_2.t("BackendRegistry", "Could not instantiate $className.", exception)
  } catch (exception: NoSuchMethodException) {
   t_2.t("BackendRegistry", "Could not instantiate $className", exception)
  } catch (exception: InvocationTargetException) {
   t_2.t("BackendRegistry", "Could not instantiate $className", exception)
  }
  return null
 }

 /**
  * s holds the cue times and r the cue lists at the same indexes, so both lists must stay the same
  * length. Before the first time, the result is an empty list.
  */
 override fun cuesAt(time: Long): List<*> {
  val index = SearchUtil.floorIndex(s as ArrayList<*>, time, false)
  if (index == -1) {
   return Collections.emptyList<Any>()
  }
  return (r as ArrayList<*>)[index] as List<*>
 }

 override fun eventCount(): Int {
  return (s as ArrayList<*>).size
 }

 /**
  * A missing key reads as false. parseBoolean is true only for "true", ignoring case.
  */
 fun getBoolean(key: String): Boolean {
  synchronized(r as DataSource) {
   val entry = findEntry(key)
   if (entry != null) {
    return java.lang.Boolean.parseBoolean(entry.value)
   }
  }
  return false
 }

 /**
  * The supplier result is cached in r. If it returns null, the supplier runs again on the next
  * call, and the caller gets an empty array.
  */
 @Throws(Exception::class)
 fun getBytes(): ByteArray {
  if (r == null) {
   val supplier = s as Callable<*>?
   if (supplier != null) {
    r = supplier.call() as ByteArray?
   }
  }
  return r as ByteArray? ?: ByteArray(0)
 }

 /**
  * Returns the first row whose id matches, or null when there is none.
  */
 fun findEntry(id: String?): KeyValueEntry? {
  return synchronized(r as DataSource) {
   (r as DataSource).query(
    s as KeyValueTable?,
    arrayListOf("id"),
    arrayListOf(id)
   ).firstOrNull() as KeyValueEntry?
  }
 }

 /**
  * The file is created lazily once, checked again under the instance lock so that only one File is
  * built.
  */
 fun getInstallationFile(): File {
  if (r == null) {
   synchronized(this) {
    if (r == null) {
     val app = s as HostApp
     app.ensureActive()
     val filesDir = app.context.filesDir
     val name = "PersistedInstallation." + (s as HostApp).persistenceKey() + ".json"
     r = File(filesDir, name)
    }
   }
  }
  return r as File
 }

 fun getDhcpInfo(): DhcpInfo? {
  // Without the Wi-Fi state permission, or without a WifiManager, the result is null.
  if ((s as PermissionGate).hasPermission("android.permission.ACCESS_WIFI_STATE")) {
   val wifiManager = r as WifiManager?
   if (wifiManager != null) {
    return wifiManager.dhcpInfo
   }
  }
  return null
 }

 fun mapServiceState(serviceState: ServiceState): ServiceStateSnapshot {
  val pattern = (r as ConfigRepository).remoteConfig.cellConfig.nrConfig.pattern
  val fields = s as ServiceStateFields
  val status = (fields.extractor as ServiceStateTextParser).nrState(serviceState, pattern)
  val fieldReader = fields.fieldReader as ServiceStateNrGetters?
  fields.nrStatus = if (status == null || status < 0) fieldReader!!.nrState(serviceState) else status
  fields.nrAvailability = ServiceStateTextParser.firstGroupAsInt(serviceState.toString(), ServiceStateTextParser.NR_AVAILABLE)
  var frequency: Int? = null
  // Frequency is read directly on SDKs that support NR fields. Otherwise it is parsed from the
  // service state's text.
  if ((fields.deviceSdk as DeviceSdk).supportsNrFields() && fieldReader != null) {
   frequency = fieldReader.nrFrequencyRange(serviceState)
  } else {
   frequency = ServiceStateTextParser.firstGroupAsInt(serviceState.toString(), ServiceStateTextParser.NR_FREQUENCY_RANGE)
  }
  fields.nrFrequency = frequency
  val snapshot = ServiceStateSnapshot()
  snapshot.state = serviceState.state
  snapshot.nrAvailability = fields.nrAvailability as Int?
  snapshot.nrStatus = fields.nrStatus as Int?
  snapshot.nrFrequency = fields.nrFrequency as Int?
  return snapshot
 }

 /**
  * A stored value that is not a decimal long throws NumberFormatException. A missing key returns
  * the default.
  */
 fun getLong(key: String, defaultValue: Long?): Long? {
  synchronized(r as DataSource) {
   val entry = findEntry(key)
   if (entry != null) {
    return java.lang.Long.parseLong(entry.value)
   }
  }
  return defaultValue
 }

 fun getString(key: String, defaultValue: String?): String? {
  synchronized(r as DataSource) {
   val entry = findEntry(key)
   if (entry != null) {
    return entry.value
   }
  }
  return defaultValue
 }

 /**
  * The value is stored as a decimal string so that getLong can parse it back.
  */
 fun putLong(value: Long, key: String) {
  synchronized(r as DataSource) {
   putString(key, value.toString())
  }
 }

 fun putString(key: String, value: String) {
  synchronized(r as DataSource) {
   val values: ContentValues = (s as KeyValueTable).toContentValues(KeyValueEntry(key, value))
   (r as DataSource).insert(s as KeyValueTable, values)
  }
 }

 /**
  * A missing or unreadable file, or invalid JSON, yields an empty object. Every field then takes
  * its default: status ATTEMPT_MIGRATION, zero times, null strings.
  */
 fun readInstallation(): InstallationEntry {
  val stream = ByteArrayOutputStream()
  val buffer = ByteArray(16384)
  val json = try {
   val file = getInstallationFile()
   io.sentry.config.a_2.d(file, FileInputStream(file)).use { input ->
    while (true) {
     val read = input.read(buffer, 0, 16384)
     if (read < 0) {
      break
     }
     stream.write(buffer, 0, read)
    }
   }
   JSONObject(stream.toString())
  } catch (e: IOException) {
   JSONObject()
  } catch (e: JSONException) {
   JSONObject()
  }
  val fid = json.optString("Fid", null)
  val defaultStatus = RegistrationStatus.ATTEMPT_MIGRATION
  val statusOrdinal = json.optInt("Status", defaultStatus.ordinal)
  val authToken = json.optString("AuthToken", null)
  val refreshToken = json.optString("RefreshToken", null)
  val tokenCreationEpochInSecs = json.optLong("TokenCreationEpochInSecs", 0L)
  val expiresInSecs = json.optLong("ExpiresInSecs", 0L)
  val fisError = json.optString("FisError", null)
  val builder = InstallationEntryBuilder()
  builder.tokenCreationEpochInSecs = 0L
  builder.setStatus(defaultStatus)
  builder.expiresInSecs = 0L
  builder.fid = fid
  // Status is stored as an enum ordinal. Reordering RegistrationStatus changes the meaning of
  // saved files, and an ordinal outside the enum throws here.
  builder.setStatus(RegistrationStatus.values()[statusOrdinal])
  builder.authToken = authToken
  builder.refreshToken = refreshToken
  builder.tokenCreationEpochInSecs = tokenCreationEpochInSecs
  builder.expiresInSecs = expiresInSecs
  builder.fisError = fisError
  return builder.build()
 }

 /**
  * Keys and the Status ordinal must match what readInstallation reads back.
  */
 fun writeInstallation(entry: InstallationEntry) {
  try {
   val json = JSONObject()
   json.put("Fid", entry.fid)
   json.put("Status", entry.status.ordinal)
   json.put("AuthToken", entry.authToken)
   json.put("RefreshToken", entry.refreshToken)
   json.put("TokenCreationEpochInSecs", entry.tokenCreationEpochInSecs)
   json.put("ExpiresInSecs", entry.expiresInSecs)
   json.put("FisError", entry.fisError)

   val app = s as HostApp
   app.ensureActive()
   // The JSON is written to a temp file in the same directory and then renamed over the target, so
   // a reader sees either the old file or the complete new one. JSON and IO failures are
   // swallowed, and the existing file is left unchanged.
   val tempFile = File.createTempFile("PersistedInstallation", "tmp", app.context.filesDir)
   OutputStreams.wrap(FileOutputStream(tempFile), tempFile).use { output ->
    output.write(json.toString().toByteArray(Charsets.UTF_8))
   }

   if (!tempFile.renameTo(getInstallationFile())) {
    throw IOException("unable to rename the tmpfile to PersistedInstallation")
   }
  } catch (e: JSONException) {
  } catch (e: IOException) {
  }
 }

 /**
  * Keys mirror those read by parseServerSelectionConfig. A JSONException yields an error JSON built
  * from the reporter in s.
  */
 fun toJson(input: ServerSelectionConfig): JSONObject {
  val mapper = r as TestServerMapper
  var json: JSONObject
  try {
   json = JSONObject()
   json.put("server_selection_latency_threshold", input.latencyThreshold)
   json.put("server_selection_latency_threshold_2g", input.latencyThreshold2g)
   json.put("server_selection_latency_threshold_2gp", input.latencyThreshold2gp)
   json.put("server_selection_latency_threshold_3g", input.latencyThreshold3g)
   json.put("server_selection_latency_threshold_3gp", input.latencyThreshold3gp)
   json.put("server_selection_latency_threshold_4g", input.latencyThreshold4g)
   json.put("server_selection_method", input.selectionMethod)
   json.put("download_servers", mapper.toJsonArray(input.downloadServers))
   json.put("upload_servers", mapper.toJsonArray(input.uploadServers))
   json.put("latency_servers", mapper.toJsonArray(input.latencyServers))
  } catch (e: JSONException) {
   json = JsonErrors.errorJson(s as CrashReporter?, e)
  }
  return json
 }

 /**
  * Scalar fields fall back one by one. "test_servers" is required: if it is missing or fails to
  * parse, the whole fallback config is returned.
  */
 fun parseLatencyTestConfig(json: JSONObject?, fallbackConfig: LatencyTestConfig): LatencyTestConfig {
  if (json == null) {
   return fallbackConfig
  }
  try {
   val packetSize = JsonValues.optIntOrNull(json, "packet_size_bytes") ?: fallbackConfig.packetSizeBytes
   val packetCount = JsonValues.optIntOrNull(json, "packet_count") ?: fallbackConfig.packetCount
   val timeoutMs = JsonValues.optLongOrNull(json, "timeout_ms") ?: fallbackConfig.timeoutMs
   val packetDelayMs = JsonValues.optIntOrNull(json, "packet_delay_ms") ?: fallbackConfig.packetDelayMs
   val defaultServer = JsonValues.optStringOrNull(json, "test_server_default") ?: fallbackConfig.defaultServer
   val mapper = r as TestServerMapper
   val testServers = mapper.parseConfigServers(json.getJSONArray("test_servers"))
   return LatencyTestConfig(testServers, packetSize, packetCount, timeoutMs, packetDelayMs, defaultServer)
  } catch (exception: Exception) {
   CrashReporter.captureThrowable(exception)
  }
  return fallbackConfig
 }

 /**
  * Missing keys fall back individually, and optInt also falls back on non-numeric values. A server
  * key holding a non-array throws JSONException, which returns the whole fallback.
  */
 fun parseServerSelectionConfig(json: JSONObject?, fallbackConfig: ServerSelectionConfig): ServerSelectionConfig {
  if (json == null) {
   return fallbackConfig
  }
  try {
   val latencyThreshold = json.optInt("server_selection_latency_threshold", fallbackConfig.latencyThreshold)
   val latencyThreshold2g = json.optInt("server_selection_latency_threshold_2g", fallbackConfig.latencyThreshold2g)
   val latencyThreshold2gp = json.optInt("server_selection_latency_threshold_2gp", fallbackConfig.latencyThreshold2gp)
   val latencyThreshold3g = json.optInt("server_selection_latency_threshold_3g", fallbackConfig.latencyThreshold3g)
   val latencyThreshold3gp = json.optInt("server_selection_latency_threshold_3gp", fallbackConfig.latencyThreshold3gp)
   val latencyThreshold4g = json.optInt("server_selection_latency_threshold_4g", fallbackConfig.latencyThreshold4g)
   val selectionMethod: String = json.optString("server_selection_method", fallbackConfig.selectionMethod)
   val hasDownloadServers = json.has("download_servers")

   val mapper = r as TestServerMapper
   val downloadServers = if (hasDownloadServers) {
    mapper.parseServers(json.getJSONArray("download_servers"))
   } else {
    fallbackConfig.downloadServers
   }
   val uploadServers = if (json.has("upload_servers")) {
    mapper.parseServers(json.getJSONArray("upload_servers"))
   } else {
    fallbackConfig.uploadServers
   }
   val latencyServers = if (json.has("latency_servers")) {
    mapper.parseServers(json.getJSONArray("latency_servers"))
   } else {
    fallbackConfig.latencyServers
   }
   return ServerSelectionConfig(
    latencyThreshold,
    latencyThreshold2g,
    latencyThreshold2gp,
    latencyThreshold3g,
    latencyThreshold3gp,
    latencyThreshold4g,
    selectionMethod,
    downloadServers,
    uploadServers,
    latencyServers
   )
  } catch (exception: JSONException) {
   CrashReporter.captureThrowable(exception)
   return fallbackConfig
  }
 }

 /**
  * assignTrafficTag records a tag for a thread, and applyTrafficTag applies it on that thread and
  * removes it. The tag is therefore applied once, and only if assignTrafficTag ran first for the
  * same thread id.
  */
 fun assignTrafficTag(thread: Thread) {
  if ((r as DeviceSdk).supportsTrafficTagging()) {
   val tags = s as HashMap<Long, Int>
   synchronized(tags) {
    val tag = TrafficTags.nextTag()
    tags[thread.id] = tag
   }
  }
 }

 // Cached availability per required version; a higher cached version that reported 0 counts as available.
 fun getClientAvailability(context: Context, client: ApiClient): Int {
  Checks.checkNotNull(context)
  Checks.checkNotNull(client)
  val requiredVersion = client.minVersion()
  val cache = r as SparseIntArray
  var result = cache.get(requiredVersion, -1)
  if (result == -1) {
   result = 0
   var index = 0
   while (true) {
    if (index >= cache.size()) {
     result = -1
     break
    }
    val cachedKey = cache.keyAt(index)
    if (cachedKey > requiredVersion && cache.get(cachedKey) == 0) {
     break
    }
    index++
   }
   if (result == -1) {
    result = (s as AvailabilityChecker).check(context, requiredVersion)
   }
   cache.put(requiredVersion, result)
   return result
  }
  return result
 }

 fun applyTrafficTag(thread: Thread) {
  if ((r as DeviceSdk).supportsTrafficTagging()) {
   val tags = s as HashMap<Long, Int>
   synchronized(tags) {
    val id = thread.id
    val tag = tags[id]
    if (tag != null) {
     TrafficStats.setThreadStatsTag(tag)
     tags.remove(id)
    }
   }
  }
 }

 // Keeps only the 10 most recent entries.
 fun trimHistory() {
  val items = s as ArrayList<Any?>
  synchronized(items) {
   if (items.size > 10) {
    val kept = items.drop(items.size - 10)
    items.clear()
    items.addAll(kept)
   }
  }
 }

 /**
  * A forced decision on the context wins over everything. The profile decision is made before the
  * parent decision is checked, but it is only used when no parent decision exists.
  */
 fun sample(request: SampleRequest): CrashReporter {
  val context = request.context as TransactionContext
  val forcedDecision = context.t
  if (forcedDecision != null) {
   return forcedDecision
  }
  val options = r as SentryOptions
  val profilesSampleRate = options.getProfilesSampleRate()
  val random = s as SecureRandom
  // The profile is sampled when the random draw is at most the rate. A rate of 1.0 always samples,
  // and a null rate never does.
  val profileSampled = profilesSampleRate != null && !(profilesSampleRate < random.nextDouble())
  val parentDecision = context.C
  if (parentDecision != null) {
   return parentDecision
  }
  var tracesSampleRate = options.getTracesSampleRate()
  val enableTracing = options.getEnableTracing()
  // An explicit traces rate wins. Tracing enabled without a rate samples everything.
  val fallbackRate = if (java.lang.Boolean.TRUE == enableTracing) 1.0 else null
  if (tracesSampleRate == null) {
   tracesSampleRate = fallbackRate
  }
  // Each backpressure step halves the effective sample rate.
  val divisor = Math.pow(2.0, options.getBackpressureMonitor().a().toDouble())
  // With rate 0.5 and backpressure level 2, the divisor is 4 and the effective rate is 0.125. That
  // adjusted rate is the one passed on.
  val adjustedRate = if (tracesSampleRate == null) null else tracesSampleRate / divisor
  if (adjustedRate != null) {
   return CrashReporter(!(adjustedRate < random.nextDouble()), adjustedRate, profileSampled, profilesSampleRate)
  }
  // With no rate at all, neither the trace nor the profile is sampled.
  return CrashReporter(false, null, false, null)
 }

 // Runs every rule against the event; a rule result of 2 or no result restores the previous event data.
 fun runRules(scope: CrashReporter, event: com.google.android.gms.internal.measurement.c_2) {
  val wrappedEvent = m3_2(event)

  val rules = r as TreeMap<Int, p_2>
  for (key in rules.keys) {
   // The event data is cloned before each rule so that the rule's changes can be rolled back.
   // TreeMap iteration runs the rules in ascending key order.
   val saved = event.b.clone() as com.google.android.gms.internal.measurement.d_2
   val result = rules[key]!!.a(scope, Collections.singletonList(wrappedEvent))
   val outcome = if (result is h_2) {
    Q1_2.k(result.c)
   } else {
    -1
   }
   if (outcome != 2 && outcome != -1) continue

   event.b = saved
  }
  // Observers run after all rules. Their results never restore event data.
  val observers = s as TreeMap<Int, p_2>
  for (key in observers.keys) {
   val result = observers[key]!!.a(scope, Collections.singletonList(wrappedEvent))
   if (result is h_2) {
    Q1_2.k(result.c)
   }
  }
 }

 /**
  * The callback is told first. Then a pending popup show is removed, and any running fade is
  * cancelled, so two fades never overlap.
  */
 fun onDestroyActionMode(mode: CompatActionMode) {
  val wrapper = r as CrashReporter
  val wrappedMode = wrapper.getActionModeWrapper(mode)
  (wrapper.contextOrSource as ActionMode.Callback).onDestroyActionMode(wrappedMode)
  val delegate = s as ActivityDelegate
  if (delegate.actionModePopup != null) {
   delegate.window.decorView.removeCallbacks(delegate.showActionModePopup)
  }
  if (delegate.actionModeView != null) {
   val previousAnimation = delegate.fadeAnimator
   if (previousAnimation != null) {
    previousAnimation.cancel()
   }

   val fadeOut = ViewHelper.animate(delegate.actionModeView)
   fadeOut.alpha(0.0f)
   delegate.fadeAnimator = fadeOut
   fadeOut.setListener(ActionModeFadeListener(this, 2))
  }
  // The action mode is cleared before insets are requested and the finish callback runs.
  delegate.actionMode = null
  InsetsRequester.request(delegate.subDecor)
  delegate.onActionModeFinished()
 }

 /**
  * Menu wrappers are cached per MenuModel, so each prepare call hands the callback the same
  * wrapper.
  */
 fun onPrepareActionMode(mode: CompatActionMode, menu: MenuModel): Boolean {
  InsetsRequester.request((s as ActivityDelegate).subDecor)
  val wrapper = r as CrashReporter
  val wrappedMode = wrapper.getActionModeWrapper(mode)
  val menus = wrapper.callbacks as CompactMap<Any?, Any?>

  var wrappedMenu = menus.getOrDefault(menu, null) as Menu?

  if (wrappedMenu == null) {
   wrappedMenu = MenuWrapper(wrapper.logger as Context?, menu)
   menus.put(menu, wrappedMenu)
  }

  return (wrapper.contextOrSource as ActionMode.Callback).onPrepareActionMode(wrappedMode, wrappedMenu)
 }
}
