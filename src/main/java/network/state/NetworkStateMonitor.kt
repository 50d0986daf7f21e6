/*
 * One class plays many unrelated roles, and the constructor used decides which by filling its four
 * untyped fields. The roles are telephony and network-capability queries, a Sentry
 * connection-status provider, forwarding of media and DRM events for a child source, snackbar
 * timeouts, a variable scope chain for an interpreter, task-result storage, non-blocking sends to
 * an actor channel, and wrappers for action modes and pager accessibility actions. Methods cast
 * the fields to the types their own role expects, so calling a method of one role on an instance
 * built for another fails with ClassCastException or NullPointerException. Methods that lock
 * synchronize on contextOrSource, which must not be replaced while they run.
 */
package network.state

import accessibility.AccessibilityAction
import actionmode.ActionModeWrapper
import actionmode.SupportActionMode
import android.Manifest
import android.app.Application
import android.content.Context
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.util.SparseArray
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.viewpager2.widget.ViewPager2
import backends.BackendRegistry
import capabilities.NetworkCapabilitiesSource
import channels.BufferedChannel
import channels.ChannelConstants
import channels.ChannelResultState
import channels.ChannelSegment
import channels.ChannelSegmentFactory
import channels.ClosedResult
import channels.ClosedSendChannelException
import channels.FailedResult
import checks.Checks
import collection.ArrayMap
import collection.LongArrayMap
import collection.SimpleMap
import com.google.android.gms.internal.measurement.C1_2
import com.google.android.gms.internal.measurement.G2_2
import com.google.android.gms.internal.measurement.G_2
import com.google.android.gms.internal.measurement.O1_2
import com.google.android.gms.internal.measurement.Q1_2
import com.google.android.gms.internal.measurement.V4_2
import com.google.android.gms.internal.measurement.o_2
import com.google.android.gms.internal.measurement.p_2
import com.google.android.gms.internal.measurement.r_2
import com.google.android.gms.internal.measurement.t_2
import com.raltatia.sdk.common.measurements.base.SubscriptionInfoSource
import compat.ViewAccessibility
import coroutines.Launcher
import coroutines.Scope
import coroutines.Scopes
import coroutines.Waiter
import credentials.SecretsResult
import database.DatabaseHelper
import datastore.ActorLoop
import datastore.ActorMessage
import device.DebugLog
import device.DeviceSdk
import drm.DrmEventDispatcher
import drm.DrmSessionEventListener
import emoji.MetadataList
import encoding.ByteEncoding
import entities.TaskResultEntity
import factories.Factory
import io.sentry.IConnectionStatusProvider
import io.sentry.IConnectionStatusProvider.ConnectionStatus
import io.sentry.IConnectionStatusProvider.IConnectionStatusObserver
import io.sentry.ILogger
import io.sentry.Sentry
import io.sentry.SentryLevel
import menu.MenuBuilder
import menu.MenuItemWrapper
import menu.MenuWrapper
import messaging.SendMessagesTask
import org.json.JSONArray
import org.json.JSONObject
import pager.PageCommand
import permissions.PermissionChecker
import persistence.EventStore
import providers.InstanceProvider
import results.TaskResult
import scheduling.DefaultScheduler
import scheduling.WorkScheduler
import secrets.ApiSecret
import segments.Segment
import segments.SegmentOrClosed
import segments.SegmentSearch
import snackbar.SnackbarCallback
import snackbar.SnackbarHandlerCallback
import snackbar.SnackbarRecord
import snackbar.TransientBar
import suppliers.LazySupplier
import supportmenu.SupportMenuItem
import tables.TaskResultTable
import util.EqualityUtils
import utils.PermissionHelper
import wifi.ConnectionStateEvent
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Arrays
import java.util.Locale
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import kotlin.coroutines.CoroutineContext

class NetworkStateMonitor : DrmSessionEventListener, Factory, NetworkCapabilitiesSource, SubscriptionInfoSource,
    MediaSourceEventListener, IConnectionStatusProvider {

    /**
     * First slot, whose type depends on the constructor: a Context, a DeviceSdk, a plain lock
     * object, a parent scope, a DatabaseHelper, a ConnectivityManager, a Scope or
     * CoroutineContext, a page command or a child source id, among others. Many methods
     * synchronize on it, so it must be non-null for them.
     */
    @JvmField var contextOrSource: Any? = null
    /**
     * Second slot: an ILogger, a PermissionChecker, the snackbar Handler, the connection event
     * list, a media event dispatcher, the interpreter or a Context for wrappers.
     * maybeUpdateEventDispatchers may replace it, so callers read it only after that call.
     */
    @JvmField var logger: Any? = null
    /**
     * Third slot: a DeviceSdk, a SubscriptionManager, a scope's variable map, the current snackbar
     * record, a DRM event dispatcher, the actor channel, a table, a message deque or a measured
     * connect duration.
     */
    @JvmField var listener: Any? = null
    /**
     * Fourth slot: observer-to-callback map, a scope's protected names, the next snackbar record,
     * the cached MCC/MNC JSON, a pager, the actor's AtomicInteger counter or the first measured
     * connection phase.
     */
    @JvmField var callbacks: Any? = null

    /**
     * Stores the four values exactly as given, with no checks; the methods called later impose the
     * types they need.
     */
    constructor(contextOrSource: Any?, logger: Any?, listener: Any?, callbacks: Any?) {
        this.contextOrSource = contextOrSource
        this.logger = logger
        this.listener = listener
        this.callbacks = callbacks
    }

    /**
     * Builds an interpreter scope: listener is its variable map, callbacks the names that
     * setVariable and defineVariable refuse to overwrite, contextOrSource the parent that lookups
     * climb to (null for the root), and logger the interpreter shared down the chain.
     */
    constructor(parent: NetworkStateMonitor?, interpreter: O1_2?) {
        listener = HashMap<Any?, Any?>()
        callbacks = HashMap<Any?, Any?>()
        contextOrSource = parent
        logger = interpreter
    }

    /**
     * Delegates with secondaryFlag false and secondaryValue null, so listener always ends up false
     * and callbacks null; primaryFlag must be non-null because the delegate applies !! to it.
     */
    constructor(primaryFlag: Boolean?, primaryValue: Double?) : this(primaryFlag, primaryValue, false, null)

    /**
     * Keeps the application and a second instance, and fills listener and callbacks with fixed
     * lists of strings.
     */
    constructor(context: Application, secrets: NetworkStateMonitor) {
        contextOrSource = context
        logger = secrets
        listener = listOf("VONTAR")
        callbacks = listOf(
            "RPIS31.Q2-42-25-3", "RKQ1.210303.002", "RPXS31.Q2-58-17-7-3",
            "RZCS31.Q2-57-12-14", "RPLS31.Q2-63-10-2-9"
        )
    }

    /**
     * Chooses a role from kind: 12 sets up the snackbar manager, 16 the connection-state timeline,
     * 19 an interpreter with its root scope, and any other value four empty collections.
     */
    constructor(kind: Int) {
        when (kind) {
            12 -> {
                // The plain object serves as the lock for pauseTimeout and restoreTimeout; the
                // Handler runs SnackbarHandlerCallback on the main looper, where scheduleTimeout's
                // delayed messages arrive.
                contextOrSource = Any()
                logger = Handler(Looper.getMainLooper(), SnackbarHandlerCallback(this))
            }
            16 -> {
                // recordConnectionState appends to this list and findEventTimestamp searches it,
                // both while holding the plain object assigned next.
                logger = ArrayList<ConnectionStateEvent>()
                contextOrSource = Any()
            }
            19 -> {
                // Each t_2 below has its list a filled before it is passed to addCommandGroup;
                // numbers 0 to 5 and 7 are registered, while t_2(6) is only assigned to
                // defaultGroup.
                val interpreter = O1_2(21, false)
                interpreter.commandGroups = HashMap<Any?, Any?>()
                interpreter.defaultGroup = t_2(6)
                val bitwise = t_2(0)
                val bitwiseOps = bitwise.a
                bitwiseOps.add(G_2.BITWISE_AND)
                bitwiseOps.add(G_2.BITWISE_LEFT_SHIFT)
                bitwiseOps.add(G_2.BITWISE_NOT)
                bitwiseOps.add(G_2.BITWISE_OR)
                bitwiseOps.add(G_2.BITWISE_RIGHT_SHIFT)
                bitwiseOps.add(G_2.BITWISE_UNSIGNED_RIGHT_SHIFT)
                bitwiseOps.add(G_2.BITWISE_XOR)
                interpreter.addCommandGroup(bitwise)
                val comparison = t_2(1)
                val comparisonOps = comparison.a
                comparisonOps.add(G_2.EQUALS)
                comparisonOps.add(G_2.GREATER_THAN)
                comparisonOps.add(G_2.GREATER_THAN_EQUALS)
                comparisonOps.add(G_2.IDENTITY_EQUALS)
                comparisonOps.add(G_2.IDENTITY_NOT_EQUALS)
                comparisonOps.add(G_2.LESS_THAN)
                comparisonOps.add(G_2.LESS_THAN_EQUALS)
                comparisonOps.add(G_2.NOT_EQUALS)
                interpreter.addCommandGroup(comparison)
                val control = t_2(2)
                val controlOps = control.a
                controlOps.add(G_2.APPLY)
                controlOps.add(G_2.BLOCK)
                controlOps.add(G_2.BREAK)
                controlOps.add(G_2.CASE)
                controlOps.add(G_2.DEFAULT)
                controlOps.add(G_2.CONTINUE)
                controlOps.add(G_2.DEFINE_FUNCTION)
                controlOps.add(G_2.FN)
                controlOps.add(G_2.IF)
                controlOps.add(G_2.QUOTE)
                controlOps.add(G_2.RETURN)
                controlOps.add(G_2.SWITCH)
                controlOps.add(G_2.TERNARY)
                interpreter.addCommandGroup(control)
                val logical = t_2(3)
                val logicalOps = logical.a
                logicalOps.add(G_2.AND)
                logicalOps.add(G_2.NOT)
                logicalOps.add(G_2.OR)
                interpreter.addCommandGroup(logical)
                val loops = t_2(4)
                val loopOps = loops.a
                loopOps.add(G_2.FOR_IN)
                loopOps.add(G_2.FOR_IN_CONST)
                loopOps.add(G_2.FOR_IN_LET)
                loopOps.add(G_2.FOR_LET)
                loopOps.add(G_2.FOR_OF)
                loopOps.add(G_2.FOR_OF_CONST)
                loopOps.add(G_2.FOR_OF_LET)
                loopOps.add(G_2.WHILE)
                interpreter.addCommandGroup(loops)
                val math = t_2(5)
                val mathOps = math.a
                mathOps.add(G_2.ADD)
                mathOps.add(G_2.DIVIDE)
                mathOps.add(G_2.MODULUS)
                mathOps.add(G_2.MULTIPLY)
                mathOps.add(G_2.NEGATE)
                mathOps.add(G_2.POST_DECREMENT)
                mathOps.add(G_2.POST_INCREMENT)
                mathOps.add(G_2.PRE_DECREMENT)
                mathOps.add(G_2.PRE_INCREMENT)
                mathOps.add(G_2.SUBTRACT)
                interpreter.addCommandGroup(math)
                val variables = t_2(7)
                val variableOps = variables.a
                variableOps.add(G_2.ASSIGN)
                variableOps.add(G_2.CONST)
                variableOps.add(G_2.CREATE_ARRAY)
                variableOps.add(G_2.CREATE_OBJECT)
                variableOps.add(G_2.EXPRESSION_LIST)
                variableOps.add(G_2.GET)
                variableOps.add(G_2.GET_INDEX)
                variableOps.add(G_2.GET_PROPERTY)
                variableOps.add(G_2.NULL)
                variableOps.add(G_2.SET_PROPERTY)
                variableOps.add(G_2.TYPEOF)
                variableOps.add(G_2.UNDEFINED)
                variableOps.add(G_2.VAR)
                interpreter.addCommandGroup(variables)
                // The interpreter goes in contextOrSource, a parentless root scope in listener and
                // a child of that root in logger; setVariable through the child updates names the
                // root already has and creates new names in the child.
                contextOrSource = interpreter
                val rootScope = NetworkStateMonitor(null, interpreter)
                listener = rootScope
                logger = rootScope.newChildScope()
                // callbacks holds the module table, and the root's "require" variable is built
                // from the same object, so the entry added to modules.a below is reachable through
                // it.
                val modules = G2_2()
                modules.a = HashMap<Any?, Any?>()
                callbacks = modules
                rootScope.setVariable("require", V4_2(modules))
                val platform = com.google.android.gms.internal.measurement.o0_2.a
                (modules.a as HashMap<Any?, Any?>)["internal.platform"] = platform
                // The root has no parent and an empty protected-name map, so setVariable stores
                // this value directly in the root's variable map.
                rootScope.setVariable("runtime.counter", com.google.android.gms.internal.measurement.h_2(0.0))
            }
            else -> {
                contextOrSource = ArrayMap()
                logger = SparseArray<Any?>()
                listener = LongArrayMap()
                callbacks = ArrayMap()
            }
        }
    }

    /**
     * listener becomes the AND of both flags. primaryFlag must never be null; secondaryFlag is
     * only evaluated, and so must be non-null, when primaryFlag is true. Example: true and false
     * give false, while false and null give false without touching secondaryFlag.
     */
    constructor(primaryFlag: Boolean?, primaryValue: Double?, secondaryFlag: Boolean?, secondaryValue: Double?) {
        contextOrSource = primaryFlag
        logger = primaryValue
        listener = primaryFlag!! && secondaryFlag!!
        callbacks = secondaryValue
    }

    /**
     * Sentry role: callbacks starts as the empty map that n fills and N drains, pairing each
     * observer with the NetworkCallback registered for it.
     */
    constructor(context: Context, logger: ILogger, buildInfo: io.sentry.android.core.BuildInfoProvider) {
        this.contextOrSource = context
        this.logger = logger
        this.listener = buildInfo
        this.callbacks = HashMap<Any?, Any?>()
    }

    /**
     * Builds a code-point table from the metadata: logger receives two chars per item, and
     * listener, a p_2 built with 1024, receives each item's s_2 with the range 0 to b() - 1.
     */
    constructor(typeface: Typeface, metadataList: MetadataList) {
        callbacks = typeface
        contextOrSource = metadataList
        listener = androidx.emoji2.text.p_2(1024)
        // Field 6 is the item vector. Its slot holds a relative offset, so the vector starts at
        // that int plus the slot's own position, and the first int there is the length. Example:
        // slot at 40 holding 12 puts the vector at 52, whose int is the count. An absent field
        // (offset 0) means zero items.
        val listOffset = metadataList.offset(6)
        val charCount: Int
        if (listOffset != 0) {
            val position = listOffset + metadataList.position
            val vectorStart = (metadataList.buffer as ByteBuffer).getInt(position) + position
            charCount = (metadataList.buffer as ByteBuffer).getInt(vectorStart)
        } else {
            charCount = 0
        }
        // Two chars per item leave room for a code point above U+FFFF, which Character.toChars
        // writes as a surrogate pair; a code point in the basic plane fills only the first of its
        // two chars.
        logger = CharArray(charCount * 2)
        // Same steps as above, reading the same vector, so itemCount equals charCount and the loop
        // stays inside the char array.
        val itemOffset = metadataList.offset(6)
        val itemCount: Int
        if (itemOffset != 0) {
            val position = itemOffset + metadataList.position
            val vectorStart = (metadataList.buffer as ByteBuffer).getInt(position) + position
            itemCount = (metadataList.buffer as ByteBuffer).getInt(vectorStart)
        } else {
            itemCount = 0
        }
        // Item i writes to chars 2i and 2i + 1; field 4 of an item supplies its code point, taken
        // as 0 when that field is absent.
        for (index in 0 until itemCount) {
            val rasterizer = androidx.emoji2.text.s_2(this, index)
            val item = rasterizer.c()
            val idOffset = item.offset(4)
            val codepoint = if (idOffset != 0) (item.buffer as ByteBuffer).getInt(idOffset + item.position) else 0
            Character.toChars(codepoint, logger as CharArray, index * 2)
            // b() must be positive because b() - 1 is passed as the end index just below; a zero
            // or negative value fails the check with the given message.
            Checks.checkArgument("invalid metadata codepoint length", rasterizer.b() > 0)
            val end = rasterizer.b() - 1
            (listener as androidx.emoji2.text.p_2).a(rasterizer, 0, end)
        }
    }

    /**
     * Leaves all four fields null; any method that casts a field to a non-null type fails until
     * that field is set.
     */
    constructor()

    companion object {
        // Holds the snackbar manager that getInstance creates with kind 12 on first use and
        // returns afterwards.
        @JvmField var instance: NetworkStateMonitor? = null

        @JvmStatic
        fun getConnectivityManager(context: Context, logger: ILogger): ConnectivityManager? {
            // The system service is cast to a nullable type, so a missing service yields null and
            // an INFO log rather than an exception; every network check below stops at that null.
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (connectivityManager == null) {
                logger.log(SentryLevel.INFO, "ConnectivityManager is null and cannot check network status")
            }
            return connectivityManager
        }

        @JvmStatic
        fun getInstance(): NetworkStateMonitor {
            if (instance == null) instance = NetworkStateMonitor(12)
            return instance!!
        }

        // Returns false without a ConnectivityManager or without ACCESS_NETWORK_STATE, and true
        // only when registerDefaultNetworkCallback returns normally.
        @JvmStatic
        fun registerNetworkCallback(
            context: Context,
            logger: ILogger,
            buildInfo: io.sentry.android.core.BuildInfoProvider,
            callback: ConnectivityManager.NetworkCallback
        ): Boolean {
            val connectivityManager = getConnectivityManager(context, logger) ?: return false
            if (!PermissionHelper.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                logger.log(SentryLevel.INFO, "No permission (ACCESS_NETWORK_STATE) to check network status.")
                return false
            }
            // Catches Throwable, so any platform failure during registration becomes a WARNING log
            // and a false result instead of reaching the caller.
            return try {
                connectivityManager.registerDefaultNetworkCallback(callback)
                true
            } catch (e: Throwable) {
                logger.log(SentryLevel.WARNING, "registerDefaultNetworkCallback failed", e)
                false
            }
        }

        @JvmStatic
        fun reportException(e: Exception, message: String) {
            val hint = io.sentry.Hint()
            hint.c(message, "Message")
            Sentry.a(e, hint)
        }

        @JvmStatic
        fun logInfoMessage(errorMessage: String?) {
            if (errorMessage != null) {
                val sentryClient = Sentry.c()
                sentryClient.o(errorMessage, SentryLevel.INFO)
            }
        }

        @JvmStatic
        fun captureThrowable(throwable: Throwable) {
            val sentryClient = Sentry.c()
            sentryClient.n(throwable, io.sentry.Hint())
        }

        // Keeps the messages whose what equals the argument and returns the one with the largest
        // getWhen(); ties go to the earliest in list order. With no match, or an empty list, the
        // result is null. Example: whats 1, 2, 1 with whens 5, 9, 7 and what 1 return the message
        // at 7. A non-Message element throws ClassCastException.
        @JvmStatic
        fun findLatestMessage(monitor: NetworkStateMonitor, messages: ArrayList<*>, what: Int): Message? {
            val filteredMessages = messages.filter { (it as Message).what == what }
            return filteredMessages.maxByOrNull { (it as Message).getWhen() } as Message?
        }
    }

    override fun hasMmsCapability(): Boolean? {
        return hasCapability(Build.VERSION_CODES.LOLLIPOP, NetworkCapabilities.NET_CAPABILITY_MMS)
    }

    /**
     * From Android Q the string getters are used, so leading zeros survive: MCC "310" and MNC
     * "026" give "310026", while the older int getters give "31026". A null string getter is
     * written as the text "null" by the template.
     */
    fun formatMccMnc(info: SubscriptionInfo?): String? {
        if (info == null) return null
        return if ((contextOrSource as DeviceSdk).isAtLeastQ()) {
            "${info.mccString}${info.mncString}"
        } else {
            "${info.mcc}${info.mnc}"
        }
    }

    override fun hasTrustedCapability(): Boolean? {
        return hasCapability(Build.VERSION_CODES.LOLLIPOP, NetworkCapabilities.NET_CAPABILITY_TRUSTED)
    }

    /**
     * Looks up the wrapper by identity of the wrapped mode; on a miss a new one is made with
     * logger as its Context and appended, so each mode keeps one wrapper. Null entries are
     * skipped, and nothing here removes entries.
     */
    fun getActionModeWrapper(mode: SupportActionMode): ActionModeWrapper {
        val wrappers = listener as ArrayList<ActionModeWrapper?>
        val size = wrappers.size
        for (index in 0 until size) {
            val wrapper = wrappers[index]
            if (wrapper != null && wrapper.wrappedMode === mode) {
                return wrapper
            }
        }
        val wrapper = ActionModeWrapper(logger as Context, mode)
        wrappers.add(wrapper)
        return wrapper
    }

    /**
     * Before Android N the default id is INVALID_SUBSCRIPTION_ID, so this answers true only for
     * that id; the result is never null.
     */
    override fun isDefaultSubscription(subscriptionId: Int): Boolean? {
        return getDefaultSubscriptionId() == subscriptionId
    }

    /**
     * Pairs one task_id column with each id. Rows that toTaskResult maps to null are skipped, and the
     * DatabaseHelper lock, which saveResult also takes, is held throughout.
     */
    fun getResultsByTaskIds(taskIds: List<Long>): ArrayList<TaskResult> {
        val results: ArrayList<TaskResult>
        synchronized(contextOrSource as DatabaseHelper) {
            val database = contextOrSource as DatabaseHelper
            val table = listener as TaskResultTable
            // Both lists keep the order of taskIds, so column i pairs with value i; an empty id
            // list passes two empty lists to query.
            val columns = taskIds.map { "task_id" }
            val values = taskIds.map { it.toString() }
            val rows = database.query(table, columns, values)
            results = ArrayList()
            for (row in rows as ArrayList<TaskResultEntity>) {
                val result = (logger as O1_2).toTaskResult(row)
                if (result != null) {
                    results.add(result)
                }
            }
        }
        return results
    }

    override fun hasDunCapability(): Boolean? {
        return hasCapability(Build.VERSION_CODES.LOLLIPOP, NetworkCapabilities.NET_CAPABILITY_DUN)
    }

    /**
     * null without READ_PHONE_STATE or when no active subscription has that id; otherwise the
     * platform's data-roaming setting.
     */
    override fun getDataRoaming(subscriptionId: Int): Int? {
        val info = getSubscriptionInfo(subscriptionId)
        return info?.dataRoaming
    }

    /**
     * Returns the timestamp of the first recorded event with that detailed state, because find
     * scans in insertion order, or null if none. recordConnectionState calls this while already
     * holding the same lock, which works because JVM monitors are reentrant.
     */
    fun findEventTimestamp(detailedState: String?): Long? {
        synchronized(contextOrSource!!) {
            val event = (logger as ArrayList<ConnectionStateEvent>).find { it.detailedState == detailedState }
            return event?.timestamp
        }
    }

    override fun hasLowpanTransport(): Boolean? {
        return hasTransport(Build.VERSION_CODES.O_MR1, NetworkCapabilities.TRANSPORT_LOWPAN)
    }

    /**
     * Before Android N the platform call is skipped and INVALID_SUBSCRIPTION_ID is returned.
     */
    override fun getDefaultSmsSubscriptionId(): Int {
        return if ((contextOrSource as DeviceSdk).isAtLeastN()) SubscriptionManager.getDefaultSmsSubscriptionId()
            else SubscriptionManager.INVALID_SUBSCRIPTION_ID
    }

    /**
     * Requires ACCESS_NETWORK_STATE and a ConnectivityManager in contextOrSource; otherwise, or
     * below API 21, the result is null.
     */
    fun getNetworkCapabilities(): NetworkCapabilities? {
        if ((logger as PermissionChecker).hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
            val connectivityManager = contextOrSource as ConnectivityManager?
            if (connectivityManager != null) {
                val sdk = listener as DeviceSdk
                val sdkInt = sdk.sdkInt
                // On API 21 and 22 there is no activeNetwork, so the first connected network in
                // allNetworks is used. If none is connected, control falls through, isAtLeastM is
                // false on these levels, and null is returned.
                if (sdkInt == Build.VERSION_CODES.LOLLIPOP || sdkInt == Build.VERSION_CODES.LOLLIPOP_MR1) {
                    for (network in connectivityManager.allNetworks) {
                        val networkInfo = connectivityManager.getNetworkInfo(network)
                        if (networkInfo != null && networkInfo.isConnected) {
                            return connectivityManager.getNetworkCapabilities(network)
                        }
                    }
                }
                // From Android M the active network's capabilities are asked for directly.
                if (sdk.isAtLeastM()) {
                    return connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                }
            }
        }
        return null
    }

    override fun hasHeadUnitCapability(): Boolean? {
        return hasCapability(Build.VERSION_CODES.S, NetworkCapabilities.NET_CAPABILITY_HEAD_UNIT)
    }

    /**
     * Without READ_PHONE_STATE no lookup is attempted, which makes every per-subscription getter
     * below return null.
     */
    fun getSubscriptionInfo(subscriptionId: Int): SubscriptionInfo? {
        if (!(logger as PermissionChecker).hasPermission("android.permission.READ_PHONE_STATE")) {
            return null
        }
        // From Android Q, a request for the default data id is answered with null, without a
        // lookup, when that default id equals Int.MAX_VALUE.
        if ((contextOrSource as DeviceSdk).isAtLeastQ() && subscriptionId == getDefaultDataSubscriptionId() &&
            getDefaultDataSubscriptionId() == Int.MAX_VALUE
        ) {
            return null
        }
        var info: SubscriptionInfo? = null
        try {
            val subscriptionManager = listener as SubscriptionManager?
            if (subscriptionManager != null) {
                // A null SubscriptionManager leaves info null.
                info = subscriptionManager.getActiveSubscriptionInfo(subscriptionId)
            }
        } catch (e: NoClassDefFoundError) {
            // Subscription APIs missing on this device: report no info
        }
        return info
    }

    /**
     * Forwards the event only when maybeUpdateEventDispatchers maps it to this child; the
     * dispatcher is read from logger after that call because the call may replace it, and the load
     * times are converted by maybeUpdateMediaLoadData.
     */
    override fun onLoadStarted(
        windowIndex: Int,
        mediaPeriodId: MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        if (maybeUpdateEventDispatchers(windowIndex, mediaPeriodId)) {
            (logger as MediaSourceEventDispatcher).loadStarted(loadEventInfo, maybeUpdateMediaLoadData(mediaLoadData))
        }
    }

    /**
     * Three-way answer: null when the SDK is below minSdk or capabilities cannot be read,
     * otherwise true or false. Example: a capability checked from S on an API 30 device gives
     * null, not false, so callers can tell "unsupported" from "absent".
     */
    fun hasCapability(minSdk: Int, capability: Int): Boolean? {
        if ((listener as DeviceSdk).sdkInt < minSdk) {
            return null
        }
        val capabilities = getNetworkCapabilities()
        return capabilities?.hasCapability(capability)
    }

    override fun getDefaultSubscriptionId(): Int {
        return if ((contextOrSource as DeviceSdk).isAtLeastN()) SubscriptionManager.getDefaultSubscriptionId()
            else SubscriptionManager.INVALID_SUBSCRIPTION_ID
    }

    /**
     * Same three-way rule as hasCapability, but tests a transport type instead of a capability.
     */
    fun hasTransport(minSdk: Int, transport: Int): Boolean? {
        if ((listener as DeviceSdk).sdkInt < minSdk) {
            return null
        }
        val capabilities = getNetworkCapabilities()
        return capabilities?.hasTransport(transport)
    }

    /**
     * carrierName is a CharSequence and is turned into a String; null info or a null name gives
     * null.
     */
    override fun getCarrierName(subscriptionId: Int): String? {
        val info = getSubscriptionInfo(subscriptionId)
        if (info != null) {
            val carrierName = info.carrierName
            if (carrierName != null) {
                return carrierName.toString()
            }
        }
        return null
    }

    /**
     * Accepts two input forms. Exactly eight "&"-separated parts form the keyed form: part 0 is
     * the key, and parts 1 to 7 are decrypted with it by a_2.c. Any other count goes whole to
     * a_2.d on contextOrSource, and the result is parsed as JSON. The keyed form is re-encrypted
     * under a new key when its apiEndpoint lacks the text held in listener. Otherwise the input
     * string comes back unchanged beside the parsed secret.
     */
    fun decryptApiSecrets(encryptedApiSecrets: String): SecretsResult {
        val secretsCipher = logger as okhttp3.q_2
        // The "&"-separated form carries its own key in the first part
        val isKeyedFormat = encryptedApiSecrets.split("&").toTypedArray().size == 8
        val apiSecret: ApiSecret?
        if (isKeyedFormat) {
            apiSecret = try {
                val parts = encryptedApiSecrets.split("&").toTypedArray()
                val key = ByteEncoding.decode(parts[0])
                val encryptedId = ByteEncoding.decode(parts[1])
                val encryptedSecret = ByteEncoding.decode(parts[2])
                val encryptedHmac = ByteEncoding.decode(parts[3])
                val encryptedCode = ByteEncoding.decode(parts[4])
                val encryptedApiEndpoint = ByteEncoding.decode(parts[5])
                val encryptedDataEndpoint = ByteEncoding.decode(parts[6])
                val encryptedSentryUrl = ByteEncoding.decode(parts[7])
                // Every value is decrypted separately with the same key, in the part order id,
                // secret, hmac, code, apiEndpoint, dataEndpoint, sentryUrl, which the
                // re-encryption below also writes.
                val idBytes = io.sentry.android.core.internal.debugmeta.a_2.c(key, encryptedId)
                val secretBytes = io.sentry.android.core.internal.debugmeta.a_2.c(key, encryptedSecret)
                val hmacBytes = io.sentry.android.core.internal.debugmeta.a_2.c(key, encryptedHmac)
                val codeBytes = io.sentry.android.core.internal.debugmeta.a_2.c(key, encryptedCode)
                val apiEndpointBytes = io.sentry.android.core.internal.debugmeta.a_2.c(key, encryptedApiEndpoint)
                val dataEndpointBytes = io.sentry.android.core.internal.debugmeta.a_2.c(key, encryptedDataEndpoint)
                val sentryUrlBytes = io.sentry.android.core.internal.debugmeta.a_2.c(key, encryptedSentryUrl)
                val charset = Charsets.UTF_8
                val hmac = String(hmacBytes, charset)
                val id = String(idBytes, charset)
                val secret = String(secretBytes, charset)
                val code = String(codeBytes, charset)
                val apiEndpoint = String(apiEndpointBytes, charset)
                val dataEndpoint = String(dataEndpointBytes, charset)
                val sentryUrl = String(sentryUrlBytes, charset)
                // The keyed form has no part for the sixth constructor argument, so it receives an
                // empty string.
                ApiSecret(hmac, id, secret, code, sentryUrl, "", apiEndpoint, dataEndpoint)
            } catch (e: Exception) {
                e.toString()
                // Only the six JCE failures listed turn into a null secret; any other exception,
                // including one from ByteEncoding.decode, propagates to the caller.
                if (!(e is NoSuchPaddingException || e is NoSuchAlgorithmException || e is InvalidKeyException ||
                            e is BadPaddingException || e is InvalidAlgorithmParameterException ||
                            e is IllegalBlockSizeException)
                ) {
                    throw e
                }
                null
            }
        } else {
            // decrypted stays empty if a_2.d throws IllegalArgumentException or
            // IllegalBlockSizeException, which leads to a null secret below; only the
            // IllegalArgumentException is reported through logInfoMessage.
            var decrypted = ""
            try {
                decrypted = (contextOrSource as io.sentry.android.core.internal.debugmeta.a_2).d(encryptedApiSecrets)
            } catch (e: IllegalArgumentException) {
                val message = "Secrets: Something went wrong with decoding ApiSecret: " + e.localizedMessage
                logInfoMessage(message)
            } catch (e: IllegalBlockSizeException) {
                e.localizedMessage
            }
            apiSecret = if (decrypted.length == 0) {
                null
            } else {
                // getJSONObject and getString throw JSONException when a field is missing, and
                // that exception is not caught here; only the sixth value uses optString, giving
                // an empty string when absent.
                val json = JSONObject(decrypted)
                val client = json.getJSONObject("client")
                val endpoints = json.getJSONObject("endpoints")
                ApiSecret(
                    client.getString("hmac"),
                    client.getString("id"),
                    client.getString("secret"),
                    client.getString("code"),
                    client.getString("sentryUrl"),
                    client.optString("tutelaApiKey"),
                    endpoints.getString("api"),
                    endpoints.getString("data")
                )
            }
        }
        Objects.toString(apiSecret)
        DebugLog.print()
        // Re-encryption happens only for the keyed form with a parsed secret whose apiEndpoint
        // does not contain the substring in listener; JSON input, or a keyed input that failed to
        // decrypt, returns the original string as it came.
        if (isKeyedFormat && apiSecret != null) {
            val expectedApiEndpoint = listener as String
            if (!apiSecret.apiEndpoint.contains(expectedApiEndpoint)) {
                val hmac = apiSecret.hmac
                val id = apiSecret.id
                val secret = apiSecret.secret
                val code = apiSecret.code
                val sentryUrl = apiSecret.sentryUrl
                val tutelaApiKey = apiSecret.tutelaApiKey
                val apiEndpoint = apiSecret.apiEndpoint
                val dataEndpoint = apiSecret.dataEndpoint
                // updatedSecret carries the same eight values as apiSecret, so only the returned
                // encrypted string differs from the keyed input.
                val updatedSecret = ApiSecret(hmac, id, secret, code, sentryUrl, tutelaApiKey, apiEndpoint, dataEndpoint)
                updatedSecret.toString()
                val charset = secretsCipher.t as Charset
                val reEncrypted: String? = try {
                    val random = SecureRandom()
                    val keyGenerator = KeyGenerator.getInstance("AES")
                    // A new 256-bit AES key from SecureRandom is made on every re-encryption and
                    // written as the first part, so the keyed branch can read the string back with
                    // that key.
                    keyGenerator.init(256, random)
                    val key = keyGenerator.generateKey().encoded
                    val encryptedId = io.sentry.android.core.internal.debugmeta.a_2.e(key, id.toByteArray(charset))
                    val encryptedSecret = io.sentry.android.core.internal.debugmeta.a_2.e(key, secret.toByteArray(charset))
                    val encryptedHmac = io.sentry.android.core.internal.debugmeta.a_2.e(key, hmac.toByteArray(charset))
                    val encryptedCode = io.sentry.android.core.internal.debugmeta.a_2.e(key, code.toByteArray(charset))
                    val encryptedApiEndpoint =
                        io.sentry.android.core.internal.debugmeta.a_2.e(key, apiEndpoint.toByteArray(charset))
                    val encryptedDataEndpoint =
                        io.sentry.android.core.internal.debugmeta.a_2.e(key, dataEndpoint.toByteArray(charset))
                    val encryptedSentryUrl =
                        io.sentry.android.core.internal.debugmeta.a_2.e(key, sentryUrl.toByteArray(charset))
                    // Writes the part order that the keyed branch reads: key, id, secret, hmac,
                    // code, apiEndpoint, dataEndpoint, sentryUrl; Locale.US keeps the formatting
                    // independent of the device locale.
                    String.format(
                        Locale.US,
                        "%s&%s&%s&%s&%s&%s&%s&%s",
                        ByteEncoding.encode(key),
                        ByteEncoding.encode(encryptedId),
                        ByteEncoding.encode(encryptedSecret),
                        ByteEncoding.encode(encryptedHmac),
                        ByteEncoding.encode(encryptedCode),
                        ByteEncoding.encode(encryptedApiEndpoint),
                        ByteEncoding.encode(encryptedDataEndpoint),
                        ByteEncoding.encode(encryptedSentryUrl)
                    )
                } catch (e: Exception) {
                    // For the five JCE failures listed, the result holds a null string beside the
                    // updated secret; any other exception propagates after being logged.
                    val message = "Error encrypting secret : $e"
                    logInfoMessage(message)
                    if (!(e is NoSuchPaddingException || e is NoSuchAlgorithmException || e is InvalidKeyException ||
                                e is BadPaddingException || e is IllegalBlockSizeException)
                    ) {
                        throw e
                    }
                    null
                }
                return SecretsResult(reEncrypted, updatedSecret)
            }
        }
        return SecretsResult(encryptedApiSecrets, apiSecret)
    }

    override fun hasEimsCapability(): Boolean? {
        return hasCapability(Build.VERSION_CODES.LOLLIPOP, NetworkCapabilities.NET_CAPABILITY_EIMS)
    }

    /**
     * Compares by identity with the callback the current record holds through callbackRef; no
     * current record, a null argument or a cleared reference gives false.
     */
    fun isCurrent(callback: SnackbarCallback?): Boolean {
        val current = listener as SnackbarRecord?
        return current != null && callback != null && current.callbackRef.get() === callback
    }

    override fun onLoadCompleted(
        windowIndex: Int,
        mediaPeriodId: MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        if (maybeUpdateEventDispatchers(windowIndex, mediaPeriodId)) {
            (logger as MediaSourceEventDispatcher).loadCompleted(loadEventInfo, maybeUpdateMediaLoadData(mediaLoadData))
        }
    }

    /**
     * Maps the child's window index and period id to the composite's; returns false only when a
     * non-null period id has no mapping, so the caller drops the event. Each dispatcher is rebuilt
     * only when its window index or period id differs, so repeated events for one period reuse it.
     */
    fun maybeUpdateEventDispatchers(windowIndex: Int, mediaPeriodId: MediaPeriodId?): Boolean {
        val childSourceId = contextOrSource
        val mediaSource = callbacks as CompositeMediaSource
        val childMediaPeriodId: MediaPeriodId?
        if (mediaPeriodId != null) {
            childMediaPeriodId = mediaSource.getMediaPeriodIdForChildMediaPeriodId(childSourceId, mediaPeriodId)
            if (childMediaPeriodId == null) {
                return false
            }
        } else {
            childMediaPeriodId = null
        }
        val childWindowIndex = mediaSource.getWindowIndexForChildWindowIndex(windowIndex, childSourceId)
        val eventDispatcher = logger as MediaSourceEventDispatcher
        if (eventDispatcher.windowIndex != childWindowIndex ||
            !EqualityUtils.areEqual(eventDispatcher.mediaPeriodId, childMediaPeriodId)
        ) {
            logger = mediaSource.createEventDispatcher(childWindowIndex, childMediaPeriodId)
        }
        val drmEventDispatcher = listener as DrmEventDispatcher
        if (drmEventDispatcher.windowIndex != childWindowIndex ||
            !EqualityUtils.areEqual(drmEventDispatcher.mediaPeriodId, childMediaPeriodId)
        ) {
            listener = mediaSource.createDrmEventDispatcher(childWindowIndex, childMediaPeriodId)
        }
        return true
    }

    /**
     * The callback is removed from the map before unregistering, so a second call, or a call for
     * an observer never added, does nothing; an unregister failure is logged as WARNING and not
     * rethrown.
     */
    override fun N(observer: IConnectionStatusObserver) {
        val callback = (callbacks as HashMap<Any?, Any?>).remove(observer) as ConnectivityManager.NetworkCallback?
        if (callback != null) {
            val context = contextOrSource as Context
            val sentryLogger = this.logger as ILogger
            val connectivityManager = getConnectivityManager(context, sentryLogger)
            if (connectivityManager != null) {
                try {
                    connectivityManager.unregisterNetworkCallback(callback)
                } catch (e: Throwable) {
                    sentryLogger.log(SentryLevel.WARNING, "unregisterNetworkCallback failed", e)
                }
            }
        }
    }

    /**
     * Returns the same object when neither converted time differs; otherwise a copy with both
     * times converted and all other fields kept. Example: if the conversion adds 5000 ms, start 0
     * and end 2000 become 5000 and 7000.
     */
    fun maybeUpdateMediaLoadData(mediaLoadData: MediaLoadData): MediaLoadData {
        val mediaSource = callbacks as CompositeMediaSource
        val childSourceId = contextOrSource
        val mediaStartTimeMs = mediaLoadData.mediaStartTimeMs
        val adjustedStartTimeMs = mediaSource.getMediaTimeForChildMediaTime(mediaStartTimeMs, childSourceId)
        val mediaEndTimeMs = mediaLoadData.mediaEndTimeMs
        val adjustedEndTimeMs = mediaSource.getMediaTimeForChildMediaTime(mediaEndTimeMs, childSourceId)
        if (adjustedStartTimeMs == mediaStartTimeMs && adjustedEndTimeMs == mediaEndTimeMs) {
            return mediaLoadData
        }
        return MediaLoadData(
            mediaLoadData.dataType,
            mediaLoadData.trackType,
            mediaLoadData.trackFormat,
            mediaLoadData.trackSelectionReason,
            mediaLoadData.trackSelectionData,
            adjustedStartTimeMs,
            adjustedEndTimeMs
        )
    }

    override fun hasBluetoothTransport(): Boolean? {
        return hasTransport(Build.VERSION_CODES.LOLLIPOP, NetworkCapabilities.TRANSPORT_BLUETOOTH)
    }

    /**
     * Sends message into the channel in listener without suspending, then makes sure an actor loop
     * runs. callbacks counts offered messages, and only the call that reads 0 from getAndIncrement
     * launches ActorLoop in the scope held by contextOrSource; later calls leave their message in
     * the channel for the loop already started.
     */
    fun offer(message: ActorMessage) {
        val channel = listener as BufferedChannel
        val sendersUpdater = BufferedChannel.SENDERS_AND_CLOSE_STATUS
        val status = sendersUpdater.get(channel)
        // The top four bits of SENDERS_AND_CLOSE_STATUS carry close status and the low 60 bits the
        // send counter, hence the mask of 60 one bits. shouldSuspend is true when the channel is
        // open but the send could not be buffered or handed to a receiver; result then stays
        // FAILED and the method throws below.
        val shouldSuspend = if (channel.isClosed(status, false)) false
        else !channel.bufferOrRendezvousSend(status and 0xfffffffffffffffL)
        var result: Any? = ChannelResultState.FAILED
        if (!shouldSuspend) {
            val waiter = ChannelConstants.SEND_WAITER
            var segment = BufferedChannel.SEND_SEGMENT.get(channel) as ChannelSegment
            sendLoop@ while (true) {
                // getAndIncrement reserves a unique send index even on a closed channel, and the
                // index selects a segment and a cell. Example: with a segment size of 32, index 70
                // gives segmentId 2 and cellIndex 6.
                val senders = sendersUpdater.getAndIncrement(channel)
                val sendIndex = senders and 0xfffffffffffffffL
                val closed = channel.isClosed(senders, false)
                val segmentSize = ChannelConstants.SEGMENT_SIZE
                val segmentId = sendIndex / segmentSize.toLong()
                val cellIndex = (sendIndex % segmentSize.toLong()).toInt()
                var current: ChannelSegment?
                if (segment.id != segmentId) {
                    val factory = ChannelSegmentFactory.INSTANCE
                    var found: Any? = null
                    findLoop@ while (true) {
                        found = SegmentSearch.findSegment(segment, segmentId, factory)
                        if (SegmentOrClosed.isClosed(found)) {
                            break
                        }
                        val candidate = SegmentOrClosed.getSegment(found)
                        // Moves SEND_SEGMENT forward to the found segment only when the found one
                        // is newer. A failed tryIncPointers restarts the search; after a
                        // successful CAS the old segment drops a pointer and is removed if that
                        // was its last. If another thread moved SEND_SEGMENT first, the pointer
                        // taken on the candidate is returned and the move is tried against the new
                        // value.
                        moveLoop@ while (true) {
                            val sendSegment = BufferedChannel.SEND_SEGMENT
                            val previous = sendSegment.get(channel) as Segment
                            if (previous.id >= candidate.id) {
                                break@moveLoop
                            }
                            if (!candidate.tryIncPointers()) {
                                continue@findLoop
                            }
                            do {
                                if (sendSegment.compareAndSet(channel, previous, candidate)) {
                                    if (previous.decPointers()) {
                                        previous.remove()
                                    }
                                    break@moveLoop
                                }
                            } while (sendSegment.get(channel) === previous)
                            if (candidate.decPointers()) {
                                candidate.remove()
                            }
                        }
                        break
                    }
                    val receiversUpdater = BufferedChannel.RECEIVERS
                    // A closed search result means the channel is closed; completeCloseOrCancel
                    // finishes that, and the cached segment's predecessors are cleaned once
                    // receivers have passed its first index.
                    if (SegmentOrClosed.isClosed(found)) {
                        channel.completeCloseOrCancel()
                        val size = ChannelConstants.SEGMENT_SIZE.toLong()
                        if (segment.id * size < receiversUpdater.get(channel)) {
                            segment.cleanPrev()
                        }
                        current = null
                    } else {
                        current = SegmentOrClosed.getSegment(found) as ChannelSegment
                        val foundId = current.id
                        // A segment later than requested means the ones in between are gone. The
                        // send counter is raised to that segment's first index while its status
                        // bits are kept, so later senders skip the gap, and this attempt retries
                        // with a fresh index. Example: segment size 32 and found id 4 give a floor
                        // of 128.
                        if (foundId > segmentId) {
                            val firstIndex = ChannelConstants.SEGMENT_SIZE * foundId
                            do {
                                val updater = BufferedChannel.SENDERS_AND_CLOSE_STATUS
                                val value = updater.get(channel)
                                val index = value and 0xfffffffffffffffL
                            } while (index < firstIndex &&
                                !updater.compareAndSet(channel, value, ((value shr 60).toInt().toLong() shl 60) + firstIndex)
                            )
                            if (foundId * ChannelConstants.SEGMENT_SIZE < receiversUpdater.get(channel)) {
                                current.cleanPrev()
                            }
                            current = null
                        }
                    }
                    // Without a usable segment a closed channel ends the loop with a ClosedResult;
                    // an open one takes a new index.
                    if (current == null) {
                        if (closed) {
                            result = ClosedResult(channel.getSendException())
                            break@sendLoop
                        }
                        continue@sendLoop
                    }
                } else {
                    current = segment
                }
                // The element is stored in the cell before its state is changed, so a receiver
                // that reads the new state finds the element already in place.
                current.storeElement(cellIndex, message)
                val outcome: Int
                if (closed) {
                    outcome = channel.updateCellSendSlow(current, cellIndex, message, sendIndex, waiter, closed)
                } else {
                    // Fast path for an open channel: an empty cell becomes BUFFERED when
                    // bufferOrRendezvousSend accepts the index, or takes the waiter; a cell
                    // holding a waiting receiver gets the element handed over directly. Other
                    // states, and any lost CAS, go to updateCellSendSlow.
                    val cellState = current.getState(cellIndex)
                    if (cellState == null) {
                        outcome = if (channel.bufferOrRendezvousSend(sendIndex)) {
                            if (current.casState(cellIndex, null, ChannelConstants.BUFFERED)) {
                                1
                            } else {
                                channel.updateCellSendSlow(current, cellIndex, message, sendIndex, waiter, closed)
                            }
                        } else if (waiter == null) {
                            3
                        } else if (current.casState(cellIndex, null, waiter)) {
                            2
                        } else {
                            channel.updateCellSendSlow(current, cellIndex, message, sendIndex, waiter, closed)
                        }
                    } else if (cellState is Waiter) {
                        // The element is cleared from the cell because it goes straight to the
                        // receiver. If resuming fails, state slot cellIndex * 2 + 1 (13 for cell
                        // 6) is set to INTERRUPTED_RCV, and only the thread that changed it runs
                        // onCancelledRequest; outcome 5 then retries with a new index.
                        current.storeElement(cellIndex, null)
                        if (channel.tryResumeReceiver(cellState, message)) {
                            current.setState(cellIndex, ChannelConstants.DONE_RCV)
                            outcome = 0
                        } else {
                            val interrupted = ChannelConstants.INTERRUPTED_RCV
                            if (current.data.getAndSet(cellIndex * 2 + 1, interrupted) !== interrupted) {
                                current.onCancelledRequest(cellIndex, true)
                            }
                            outcome = 5
                        }
                    } else {
                        outcome = channel.updateCellSendSlow(current, cellIndex, message, sendIndex, waiter, closed)
                    }
                }
                // Outcome codes: 0 handed to a receiver, 1 buffered, 2 stored with the waiter, 3
                // produced here only for a null waiter and rejected, 4 closed, 5 receiver
                // cancelled; any other value retries from the current segment.
                when (outcome) {
                    0 -> {
                        current.cleanPrev()
                        result = Unit
                        break@sendLoop
                    }
                    1 -> {
                        result = Unit
                        break@sendLoop
                    }
                    2 -> {
                        if (closed) {
                            current.onSlotCleaned()
                            result = ClosedResult(channel.getSendException())
                            break@sendLoop
                        }
                        val cancellableWaiter = waiter as? Waiter
                        cancellableWaiter?.invokeOnCancellation(current, cellIndex + segmentSize)
                        current.onSlotCleaned()
                        break@sendLoop
                    }
                    3 -> throw IllegalStateException("unexpected")
                    4 -> {
                        if (sendIndex < BufferedChannel.RECEIVERS.get(channel)) {
                            current.cleanPrev()
                        }
                        result = ClosedResult(channel.getSendException())
                        break@sendLoop
                    }
                    5 -> {
                        current.cleanPrev()
                        segment = current
                        continue@sendLoop
                    }
                    else -> {
                        segment = current
                        continue@sendLoop
                    }
                }
            }
        }
        // A closed channel rethrows its close cause, or ClosedSendChannelException when closed
        // without one; a send that could not complete at once ends in IllegalStateException.
        if (result is ClosedResult) {
            throw result.cause ?: ClosedSendChannelException("Channel was closed normally")
        }
        if (result is FailedResult) {
            throw IllegalStateException("Check failed.")
        }
        // Runs only after a successful send, so the counter and the channel contents move
        // together.
        if ((callbacks as AtomicInteger).getAndIncrement() == 0) {
            val loop = ActorLoop(this, null)
            Launcher.launch(contextOrSource as Scope, loop)
        }
    }

    override fun hasWifiP2pCapability(): Boolean? {
        return hasCapability(Build.VERSION_CODES.LOLLIPOP, NetworkCapabilities.NET_CAPABILITY_WIFI_P2P)
    }

    /**
     * Delegates to the platform callback in contextOrSource with wrapped arguments; logger
     * supplies the Context, and a new MenuItemWrapper is made on each click.
     */
    fun onActionItemClicked(mode: SupportActionMode, item: MenuItem): Boolean {
        val wrapper = getActionModeWrapper(mode)
        val wrappedItem = MenuItemWrapper(logger as Context, item as SupportMenuItem)
        return (contextOrSource as ActionMode.Callback).onActionItemClicked(wrapper, wrappedItem)
    }

    override fun hasVpnTransport(): Boolean? {
        return hasTransport(Build.VERSION_CODES.LOLLIPOP, NetworkCapabilities.TRANSPORT_VPN)
    }

    /**
     * Menu wrappers are cached in callbacks keyed by the MenuBuilder, so repeated calls for the
     * same menu reuse one MenuWrapper, while the mode wrapper comes from getActionModeWrapper.
     */
    fun onCreateActionMode(mode: SupportActionMode, menu: MenuBuilder): Boolean {
        val wrapper = getActionModeWrapper(mode)
        val menus = callbacks as SimpleMap
        var wrappedMenu = menus.getOrDefault(menu, null) as Menu?
        if (wrappedMenu == null) {
            wrappedMenu = MenuWrapper(logger as Context, menu)
            menus.put(menu, wrappedMenu)
        }
        return (contextOrSource as ActionMode.Callback).onCreateActionMode(wrapper, wrappedMenu)
    }

    /**
     * Rejects the "nullnull" text that formatMccMnc builds when both string getters return null; a
     * single null part, such as "310null", is returned as it is.
     */
    override fun getValidMccMnc(subscriptionId: Int): String? {
        val info = getSubscriptionInfo(subscriptionId)
        if (info != null) {
            val mccMnc = formatMccMnc(info)
            if (mccMnc != "nullnull") {
                return mccMnc
            }
        }
        return null
    }

    /**
     * Only the current record's callback can pause it; removing the handler's messages tagged with
     * the record cancels its pending timeout, and the paused flag makes a repeated pause do
     * nothing.
     */
    fun pauseTimeout(callback: SnackbarCallback?) {
        synchronized(contextOrSource!!) {
            if (isCurrent(callback)) {
                val current = listener as SnackbarRecord
                if (!current.paused) {
                    current.paused = true
                    (logger as Handler).removeCallbacksAndMessages(current)
                }
            }
        }
    }

    override fun getDefaultVoiceSubscriptionId(): Int {
        return if ((contextOrSource as DeviceSdk).isAtLeastN()) SubscriptionManager.getDefaultVoiceSubscriptionId()
            else SubscriptionManager.INVALID_SUBSCRIPTION_ID
    }

    override fun getDisplayName(subscriptionId: Int): String? {
        val info = getSubscriptionInfo(subscriptionId)
        if (info != null) {
            val displayName = info.displayName
            if (displayName != null) {
                return displayName.toString()
            }
        }
        return null
    }

    override fun hasImsCapability(): Boolean? {
        return hasCapability(Build.VERSION_CODES.LOLLIPOP, NetworkCapabilities.NET_CAPABILITY_IMS)
    }

    override fun hasNotSuspendedCapability(): Boolean? {
        return hasCapability(Build.VERSION_CODES.P, NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED)
    }

    override fun hasEthernetTransport(): Boolean? {
        return hasTransport(Build.VERSION_CODES.LOLLIPOP, NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    /**
     * Restarts the full duration through scheduleTimeout rather than continuing from the time left
     * when paused.
     */
    fun restoreTimeout(callback: SnackbarCallback?) {
        synchronized(contextOrSource!!) {
            if (isCurrent(callback)) {
                val current = listener as SnackbarRecord
                if (current.paused) {
                    current.paused = false
                    scheduleTimeout(current)
                }
            }
        }
    }

    override fun hasNotCongestedCapability(): Boolean? {
        return hasCapability(Build.VERSION_CODES.P, NetworkCapabilities.NET_CAPABILITY_NOT_CONGESTED)
    }

    fun scheduleTimeout(record: SnackbarRecord) {
        var duration = record.duration
        // -2 never times out; -1 and other non-positive values use the short or long default
        if (duration == -2) {
            return
        }
        if (duration <= 0) {
            // Example: -1 waits 1500 ms, 0 or -3 waits 2750 ms, and 4000 waits 4000 ms.
            duration = if (duration == -1) 1500 else 2750
        }
        val handler = logger as Handler
        // Earlier messages for this record are removed first, so at most one timeout is pending;
        // the new message has what 0 and the record as obj for the handler callback.
        handler.removeCallbacksAndMessages(record)
        handler.sendMessageDelayed(Message.obtain(handler, 0, record), duration.toLong())
    }

    /**
     * DRM events use the dispatcher in listener, read after maybeUpdateEventDispatchers may have
     * rebuilt it.
     */
    override fun onDrmKeysLoaded(windowIndex: Int, mediaPeriodId: MediaPeriodId?) {
        if (maybeUpdateEventDispatchers(windowIndex, mediaPeriodId)) {
            (listener as DrmEventDispatcher).drmKeysLoaded()
        }
    }

    /**
     * Moves every queued message out of the deque in listener, appends a new one with the given
     * what and zero args, and launches SendMessagesTask for the whole batch in a scope built from
     * the CoroutineContext in contextOrSource.
     */
    fun sendMessage(messageCode: Int) {
        val messages = ArrayList<Message>()
        (listener as LinkedBlockingDeque<Message>).drainTo(messages)
        val message = Message.obtain(null, messageCode, 0, 0)
        messages.add(message)
        Launcher.launch(Scopes.create(contextOrSource as CoroutineContext), SendMessagesTask(this, messages, null))
    }

    override fun onDrmSessionManagerError(windowIndex: Int, mediaPeriodId: MediaPeriodId?, error: Exception) {
        if (maybeUpdateEventDispatchers(windowIndex, mediaPeriodId)) {
            (listener as DrmEventDispatcher).drmSessionManagerError(error)
        }
    }

    /**
     * Promotes the queued record in callbacks to current and posts what 0 with its bar to
     * TransientBar's handler; if the callback has been collected, current is cleared instead. With
     * nothing queued, nothing changes.
     */
    fun showNext() {
        val next = callbacks as SnackbarRecord?
        if (next != null) {
            listener = next
            callbacks = null
            val callback = next.callbackRef.get() as SnackbarCallback?
            if (callback != null) {
                val handler = TransientBar.HANDLER
                handler.sendMessage(handler.obtainMessage(0, callback.transientBar))
            } else {
                listener = null
            }
        }
    }

    override fun hasLocalNetworkCapability(): Boolean? {
        return hasCapability(Build.VERSION_CODES.VANILLA_ICE_CREAM, NetworkCapabilities.NET_CAPABILITY_LOCAL_NETWORK)
    }

    /**
     * null before Android R; getDataSubscriptionId then falls back to the default data
     * subscription.
     */
    override fun getActiveDataSubscriptionId(): Int? {
        return if ((contextOrSource as DeviceSdk).isAtLeastR()) SubscriptionManager.getActiveDataSubscriptionId() else null
    }

    /**
     * Clears all four page actions, then adds back only moves that are possible: forward while
     * pager.t is below itemCount - 1, backward while pager.t is above 0. Example: three items with
     * t 0 gets only forward, and t 2 only backward. Nothing is added back without an adapter, with
     * zero items, or when pager.H is false.
     */
    fun updatePageActions() {
        var backwardAction = android.R.id.accessibilityActionPageLeft
        val pager = callbacks as ViewPager2
        ViewAccessibility.removeAction(pager, android.R.id.accessibilityActionPageLeft)
        ViewAccessibility.notifyStateChanged(pager, 0)
        ViewAccessibility.removeAction(pager, android.R.id.accessibilityActionPageRight)
        ViewAccessibility.notifyStateChanged(pager, 0)
        ViewAccessibility.removeAction(pager, android.R.id.accessibilityActionPageUp)
        ViewAccessibility.notifyStateChanged(pager, 0)
        ViewAccessibility.removeAction(pager, android.R.id.accessibilityActionPageDown)
        ViewAccessibility.notifyStateChanged(pager, 0)
        if (pager.adapter == null) {
            return
        }
        val itemCount = pager.adapter!!.a()
        if (itemCount == 0) {
            return
        }
        if (!pager.H) {
            return
        }
        val orientation = pager.orientation
        val backwardCommand = logger as PageCommand
        val forwardCommand = contextOrSource as PageCommand
        // Horizontal pagers swap the two directions when isRtl holds, so forward becomes page-left
        // and backward page-right.
        if (orientation == 0) {
            val isRtl = pager.w.C() == 1
            val forwardAction = if (isRtl) android.R.id.accessibilityActionPageLeft else android.R.id.accessibilityActionPageRight
            if (isRtl) {
                backwardAction = android.R.id.accessibilityActionPageRight
            }
            if (pager.t < itemCount - 1) {
                ViewAccessibility.replaceAction(pager, AccessibilityAction(forwardAction), forwardCommand)
            }
            if (pager.t > 0) {
                ViewAccessibility.replaceAction(pager, AccessibilityAction(backwardAction), backwardCommand)
            }
        } else {
            // Vertical pagers use page-down for forward and page-up for backward.
            if (pager.t < itemCount - 1) {
                ViewAccessibility.replaceAction(
                    pager, AccessibilityAction(android.R.id.accessibilityActionPageDown), forwardCommand
                )
            }
            if (pager.t > 0) {
                ViewAccessibility.replaceAction(
                    pager, AccessibilityAction(android.R.id.accessibilityActionPageUp), backwardCommand
                )
            }
        }
    }

    /**
     * Prefers the active data subscription from Android R on; a null or INVALID value falls back
     * to the default data subscription, which is itself INVALID before Android N.
     */
    override fun getDataSubscriptionId(): Int {
        val activeDataSubscriptionId = getActiveDataSubscriptionId()
        return if (activeDataSubscriptionId != null && activeDataSubscriptionId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            activeDataSubscriptionId
        } else {
            getDefaultDataSubscriptionId()
        }
    }

    override fun hasCellularTransport(): Boolean? {
        return hasTransport(Build.VERSION_CODES.LOLLIPOP, NetworkCapabilities.TRANSPORT_CELLULAR)
    }

    /**
     * Appends each event under the lock, then derives two durations from the history: callbacks
     * for the AUTHENTICATING to OBTAINING_IPADDR step, and listener, through
     * recordConnectedDuration, for the OBTAINING_IPADDR to CONNECTED step.
     */
    fun recordConnectionState(timestamp: Long, detailedState: String, state: String) {
        synchronized(contextOrSource!!) {
            (logger as ArrayList<ConnectionStateEvent>).add(ConnectionStateEvent(timestamp, state, detailedState))
            if (detailedState == "CONNECTED" && state == "CONNECTED") {
                recordConnectedDuration()
            }
            // The null check keeps the first measurement of a cycle. Example: AUTHENTICATING at
            // 1000 and OBTAINING_IPADDR at 1400 store 400. Without an earlier AUTHENTICATING
            // event, callbacks stays null.
            if (detailedState == "OBTAINING_IPADDR" && callbacks == null) {
                val ipAddrTimestamp = findEventTimestamp("OBTAINING_IPADDR")
                if (ipAddrTimestamp != null) {
                    val authTimestamp = findEventTimestamp("AUTHENTICATING")
                    if (authTimestamp != null) {
                        callbacks = ipAddrTimestamp - authTimestamp
                    }
                }
            }
            // Only the pair DISCONNECTED and DISCONNECTED clears the history and both durations,
            // starting a new cycle; other states leave them in place.
            if (detailedState == "DISCONNECTED" && state == "DISCONNECTED") {
                (logger as ArrayList<*>).clear()
                callbacks = null
                listener = null
            }
        }
    }

    override fun hasXcapCapability(): Boolean? {
        return hasCapability(Build.VERSION_CODES.LOLLIPOP, NetworkCapabilities.NET_CAPABILITY_XCAP)
    }

    override fun getSimSlotIndex(subscriptionId: Int): Int? {
        val info = getSubscriptionInfo(subscriptionId)
        return info?.simSlotIndex
    }

    /**
     * The child shares this scope's interpreter through logger, has this scope as its parent, and
     * starts with empty variable and protected-name maps.
     */
    fun newChildScope(): NetworkStateMonitor {
        return NetworkStateMonitor(this, logger as O1_2)
    }

    override fun hasValidatedCapability(): Boolean? {
        return hasCapability(Build.VERSION_CODES.M, NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    override fun hasSuplCapability(): Boolean? {
        return hasCapability(Build.VERSION_CODES.LOLLIPOP, NetworkCapabilities.NET_CAPABILITY_SUPL)
    }

    /**
     * Each statement's result replaces the previous one, and only r_2 and p_2 results are passed
     * on to evaluate. With no statements the result is o_2.i.
     */
    fun evaluateAll(scope: NetworkStateMonitor, vararg statements: C1_2): o_2 {
        var result: o_2 = o_2.i
        for (statement in statements) {
            result = Q1_2.b(statement)
            // contextOrSource must hold the interpreter and listener a scope, as in the kind-19
            // instance, while the scope argument is what evaluate receives.
            Q1_2.g(listener as NetworkStateMonitor)
            if (result is r_2 || result is p_2) {
                result = (contextOrSource as O1_2).evaluate(scope, result)
            }
        }
        return result
    }

    override fun getActiveSubscriptionInfoCount(): Int? {
        var count: Int? = null
        if ((logger as PermissionChecker).hasPermission("android.permission.READ_PHONE_STATE")) {
            val subscriptionManager = listener as SubscriptionManager?
            if (subscriptionManager != null) {
                count = subscriptionManager.activeSubscriptionInfoCount
            }
        }
        return count
    }

    override fun isDefaultSmsSubscription(subscriptionId: Int): Boolean? {
        return getDefaultSmsSubscriptionId() == subscriptionId
    }

    /**
     * Runs the block's statements in the order block.w() yields their indices, each in this scope.
     * The first i_2 result stops the loop and is returned; otherwise the last result is returned,
     * or o_2.i for an empty block.
     */
    fun evaluateBlock(block: com.google.android.gms.internal.measurement.f): o_2 {
        var result: o_2 = o_2.i
        val indices = block.w()
        while (indices.hasNext()) {
            val statement = block.p(indices.next() as Int)
            result = (logger as O1_2).evaluate(this, statement)
            if (result is com.google.android.gms.internal.measurement.i_2) {
                break
            }
        }
        return result
    }

    override fun hasCbsCapability(): Boolean? {
        return hasCapability(Build.VERSION_CODES.LOLLIPOP, NetworkCapabilities.NET_CAPABILITY_CBS)
    }

    override fun hasIaCapability(): Boolean? {
        return hasCapability(Build.VERSION_CODES.LOLLIPOP, NetworkCapabilities.NET_CAPABILITY_IA)
    }

    fun evaluate(statement: o_2): o_2 {
        return (logger as O1_2).evaluate(this, statement)
    }

    /**
     * Maps the NetworkInfo API onto Sentry's statuses: UNKNOWN without a ConnectivityManager or
     * when the query throws, NO_PERMISSION without ACCESS_NETWORK_STATE, DISCONNECTED with no
     * active or connected network, and CONNECTED otherwise.
     */
    override fun g(): ConnectionStatus {
        val context = contextOrSource as Context
        val sentryLogger = this.logger as ILogger
        val connectivityManager = getConnectivityManager(context, sentryLogger) ?: return ConnectionStatus.UNKNOWN
        if (!PermissionHelper.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            sentryLogger.log(SentryLevel.INFO, "No permission (ACCESS_NETWORK_STATE) to check network status.")
            return ConnectionStatus.NO_PERMISSION
        }
        return try {
            val networkInfo = connectivityManager.activeNetworkInfo
            if (networkInfo == null) {
                sentryLogger.log(SentryLevel.INFO, "NetworkInfo is null, there's no active network.")
                ConnectionStatus.DISCONNECTED
            } else {
                if (networkInfo.isConnected) ConnectionStatus.CONNECTED else ConnectionStatus.DISCONNECTED
            }
        } catch (e: Throwable) {
            sentryLogger.log(SentryLevel.WARNING, "Could not retrieve Connection Status", e)
            ConnectionStatus.UNKNOWN
        }
    }

    /**
     * The value is the platform's bandwidth figure for the current capabilities; it is null when
     * getNetworkCapabilities returns null.
     */
    override fun getLinkDownstreamBandwidthKbps(): Int? {
        val capabilities = getNetworkCapabilities()
        return capabilities?.linkDownstreamBandwidthKbps
    }

    /**
     * Searches this scope and then each parent through contextOrSource, returning the nearest
     * binding, so a child's name hides the parent's. Example: root x = 1 and child x = 2 give 2
     * from the child. A name bound nowhere throws IllegalArgumentException instead of returning
     * null.
     */
    fun getVariable(name: String): o_2 {
        var scope: NetworkStateMonitor? = this
        do {
            val variables = scope!!.listener as HashMap<*, *>
            if (variables.containsKey(name)) {
                return variables[name] as o_2
            }
            scope = scope.contextOrSource as NetworkStateMonitor?
        } while (scope != null)
        throw IllegalArgumentException("$name is not defined")
    }

    /**
     * Each call builds a new DefaultScheduler from whatever the four providers return at that
     * moment.
     */
    override fun get(): Any? {
        val executor = (contextOrSource as InstanceProvider).get() as Executor
        val backendRegistry = (logger as InstanceProvider).get() as BackendRegistry
        val workScheduler = (listener as LazySupplier).get() as WorkScheduler
        val eventStore = (callbacks as InstanceProvider).get() as EventStore
        return DefaultScheduler(executor, backendRegistry, workScheduler, eventStore)
    }

    override fun onDownstreamFormatChanged(windowIndex: Int, mediaPeriodId: MediaPeriodId?, mediaLoadData: MediaLoadData) {
        if (maybeUpdateEventDispatchers(windowIndex, mediaPeriodId)) {
            (logger as MediaSourceEventDispatcher).downstreamFormatChanged(maybeUpdateMediaLoadData(mediaLoadData))
        }
    }

    override fun isDefaultVoiceSubscription(subscriptionId: Int): Boolean? {
        return getDefaultVoiceSubscriptionId() == subscriptionId
    }

    /**
     * Writes only to this scope, never to a parent, so it can hide an outer binding. A name listed
     * in callbacks is left as it is, and a null value removes the local binding instead of storing
     * null.
     */
    fun defineVariable(name: String, value: o_2?) {
        if (!(callbacks as HashMap<*, *>).containsKey(name)) {
            val variables = listener as HashMap<Any?, Any?>
            if (value == null) {
                variables.remove(name)
                return
            }
            variables[name] = value
        }
    }

    override fun hasCaptivePortalCapability(): Boolean? {
        return hasCapability(Build.VERSION_CODES.M, NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)
    }

    override fun getDefaultDataSubscriptionId(): Int {
        return if ((contextOrSource as DeviceSdk).isAtLeastN()) SubscriptionManager.getDefaultDataSubscriptionId()
            else SubscriptionManager.INVALID_SUBSCRIPTION_ID
    }

    /**
     * Same walk as getVariable, but answers false instead of throwing when no scope has the name.
     */
    fun hasVariable(name: String): Boolean {
        var scope: NetworkStateMonitor? = this
        do {
            if ((scope!!.listener as HashMap<*, *>).containsKey(name)) {
                return true
            }
            scope = scope.contextOrSource as NetworkStateMonitor?
        } while (scope != null)
        return false
    }

    override fun getMccMnc(subscriptionId: Int): String? {
        return formatMccMnc(getSubscriptionInfo(subscriptionId))
    }

    /**
     * null without subscription info or below Android P.
     */
    override fun isEmbedded(subscriptionId: Int): Boolean? {
        val info = getSubscriptionInfo(subscriptionId)
        return if (info != null && (contextOrSource as DeviceSdk).isAtLeastP()) info.isEmbedded else null
    }

    /**
     * Assigns to the nearest scope that already has the name; when no scope has it, the loop stops
     * at this scope and the name is created here. Example: root has x and the child does not, so
     * child.setVariable("x", v) updates the root.
     */
    fun setVariable(name: String, value: o_2?) {
        var scope = this
        while (!(scope.listener as HashMap<*, *>).containsKey(name)) {
            val parent = scope.contextOrSource as NetworkStateMonitor?
            if (parent == null || !parent.hasVariable(name)) {
                break
            }
            scope = parent
        }
        // The chosen scope's protected names block the write, and a null value removes the binding
        // there.
        if (!(scope.callbacks as HashMap<*, *>).containsKey(name)) {
            val variables = scope.listener as HashMap<Any?, Any?>
            if (value == null) {
                variables.remove(name)
                return
            }
            variables[name] = value
        }
    }

    override fun getLinkUpstreamBandwidthKbps(): Int? {
        val capabilities = getNetworkCapabilities()
        return capabilities?.linkUpstreamBandwidthKbps
    }

    override fun hasNotRoamingCapability(): Boolean? {
        return hasCapability(Build.VERSION_CODES.P, NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING)
    }

    override fun onUpstreamDiscarded(windowIndex: Int, mediaPeriodId: MediaPeriodId?, mediaLoadData: MediaLoadData) {
        if (maybeUpdateEventDispatchers(windowIndex, mediaPeriodId)) {
            (logger as MediaSourceEventDispatcher).upstreamDiscarded(maybeUpdateMediaLoadData(mediaLoadData))
        }
    }

    /**
     * From Android S, lists the capability ids with spaces removed, for example "[12,13,16]"; null
     * below S or when capabilities are unavailable.
     */
    override fun getCapabilitiesString(): String? {
        if ((listener as DeviceSdk).isAtLeastS()) {
            return Arrays.toString((getNetworkCapabilities() ?: return null).capabilities).replace(" ", "")
        }
        return null
    }

    override fun hasFotaCapability(): Boolean? {
        return hasCapability(Build.VERSION_CODES.LOLLIPOP, NetworkCapabilities.NET_CAPABILITY_FOTA)
    }

    override fun hasNotVpnCapability(): Boolean? {
        return hasCapability(Build.VERSION_CODES.LOLLIPOP, NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
    }

    /**
     * The callback is stored before registering so N can find it; the map entry remains even when
     * registration fails and false is returned.
     */
    override fun n(observer: IConnectionStatusObserver): Boolean {
        val buildInfo = listener as io.sentry.android.core.BuildInfoProvider
        val callback = io.sentry.android.core.internal.util.a_2(this, observer)
        (callbacks as HashMap<Any?, Any?>)[observer] = callback
        return registerNetworkCallback(contextOrSource as Context, logger as ILogger, buildInfo, callback)
    }

    override fun hasWifiTransport(): Boolean? {
        return hasTransport(Build.VERSION_CODES.LOLLIPOP, NetworkCapabilities.TRANSPORT_WIFI)
    }

    override fun hasWifiAwareTransport(): Boolean? {
        return hasTransport(Build.VERSION_CODES.O, NetworkCapabilities.TRANSPORT_WIFI_AWARE)
    }

    override fun isDataSubscription(subscriptionId: Int): Boolean? {
        return getDataSubscriptionId() == subscriptionId
    }

    override fun getSubscriptionId(subscriptionId: Int): Int? {
        val info = getSubscriptionInfo(subscriptionId)
        return info?.subscriptionId
    }

    override fun onDrmSessionAcquired(windowIndex: Int, mediaPeriodId: MediaPeriodId?, state: Int) {
        if (maybeUpdateEventDispatchers(windowIndex, mediaPeriodId)) {
            (listener as DrmEventDispatcher).drmSessionAcquired(state)
        }
    }

    override fun onLoadError(
        windowIndex: Int,
        mediaPeriodId: MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
        if (maybeUpdateEventDispatchers(windowIndex, mediaPeriodId)) {
            (logger as MediaSourceEventDispatcher).loadError(
                loadEventInfo, maybeUpdateMediaLoadData(mediaLoadData), error, wasCanceled
            )
        }
    }

    override fun onDrmSessionReleased(windowIndex: Int, mediaPeriodId: MediaPeriodId?) {
        if (maybeUpdateEventDispatchers(windowIndex, mediaPeriodId)) {
            (listener as DrmEventDispatcher).drmSessionReleased()
        }
    }

    override fun onDrmKeysRestored(windowIndex: Int, mediaPeriodId: MediaPeriodId?) {
        if (maybeUpdateEventDispatchers(windowIndex, mediaPeriodId)) {
            (listener as DrmEventDispatcher).drmKeysRestored()
        }
    }

    override fun hasSatelliteTransport(): Boolean? {
        if ((listener as DeviceSdk).isAtLeastV()) {
            return hasTransport(Build.VERSION_CODES.VANILLA_ICE_CREAM, NetworkCapabilities.TRANSPORT_SATELLITE)
        }
        return null
    }

    override fun hasForegroundCapability(): Boolean? {
        return hasCapability(Build.VERSION_CODES.P, NetworkCapabilities.NET_CAPABILITY_FOREGROUND)
    }

    override fun hasEnterpriseCapability(): Boolean? {
        return hasCapability(Build.VERSION_CODES.S, NetworkCapabilities.NET_CAPABILITY_ENTERPRISE)
    }

    /**
     * Computes once and caches the result in callbacks: a JSON array such as ["310026","23415"]
     * from every active subscription. It is an empty string without permission, without a list or
     * with no codes. The empty result is cached too, so a later permission grant does not change
     * this instance's answer.
     */
    override fun getMccMncJson(): String {
        if (callbacks == null) {
            var mccMncJson = ""
            if ((logger as PermissionChecker).hasPermission("android.permission.READ_PHONE_STATE")) {
                val subscriptionManager = listener as SubscriptionManager?
                val activeSubscriptionInfoList = subscriptionManager?.activeSubscriptionInfoList
                if (activeSubscriptionInfoList != null) {
                    val mccMncs = ArrayList<String>()
                    for (info in activeSubscriptionInfoList) {
                        val mccMnc = formatMccMnc(info)
                        if (mccMnc != null) {
                            mccMncs.add(mccMnc)
                        }
                    }
                    if (!mccMncs.isEmpty()) {
                        mccMncJson = JSONArray(mccMncs).toString()
                    }
                }
            }
            callbacks = mccMncJson
        }
        return callbacks as String
    }

    override fun hasRcsCapability(): Boolean? {
        return hasCapability(Build.VERSION_CODES.LOLLIPOP, NetworkCapabilities.NET_CAPABILITY_RCS)
    }

    /**
     * Without READ_PHONE_STATE, returns a one-element list holding the data subscription id; with
     * permission but no SubscriptionManager or list, returns an empty list.
     */
    override fun getSubscriptionIds(): List<Int> {
        val subscriptionIds = ArrayList<Int>()
        if ((logger as PermissionChecker).hasPermission("android.permission.READ_PHONE_STATE")) {
            val subscriptionManager = listener as SubscriptionManager?
            val activeSubscriptionInfoList = subscriptionManager?.activeSubscriptionInfoList ?: return emptyList()
            for (info in activeSubscriptionInfoList) {
                subscriptionIds.add(info.subscriptionId)
            }
        } else {
            subscriptionIds.add(getDataSubscriptionId())
        }
        return subscriptionIds
    }

    override fun hasNotRestrictedCapability(): Boolean? {
        return hasCapability(Build.VERSION_CODES.LOLLIPOP, NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
    }

    override fun getCardId(subscriptionId: Int): Int? {
        val info = getSubscriptionInfo(subscriptionId)
        return if (info != null && (contextOrSource as DeviceSdk).isAtLeastQ()) info.cardId else null
    }

    override fun hasInternetCapability(): Boolean? {
        return hasCapability(Build.VERSION_CODES.LOLLIPOP, NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    override fun hasNotMeteredCapability(): Boolean? {
        return hasCapability(Build.VERSION_CODES.LOLLIPOP, NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
    }

    /**
     * Reports the active network as "ethernet", "wifi" or "cellular", tested in that order, so a
     * network with several transports gets the first match. Any other transport, a missing
     * manager, permission, network or capabilities, or a thrown query gives null.
     */
    override fun x(): String? {
        val context = contextOrSource as Context
        val sentryLogger = this.logger as ILogger
        val connectivityManager = getConnectivityManager(context, sentryLogger)
        var connectionType: String? = null
        if (connectivityManager != null) {
            if (!PermissionHelper.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                sentryLogger.log(SentryLevel.INFO, "No permission (ACCESS_NETWORK_STATE) to check network status.")
            } else {
                try {
                    val network = connectivityManager.activeNetwork
                    if (network == null) {
                        sentryLogger.log(SentryLevel.INFO, "Network is null and cannot check network status")
                    } else {
                        val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                        if (networkCapabilities == null) {
                            sentryLogger.log(SentryLevel.INFO, "NetworkCapabilities is null and cannot check network type")
                        } else {
                            val isEthernet = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                            val isWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            val isCellular = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                            if (isEthernet) {
                                connectionType = "ethernet"
                            } else if (isWifi) {
                                connectionType = "wifi"
                            } else if (isCellular) {
                                connectionType = "cellular"
                            }
                        }
                    }
                } catch (e: Throwable) {
                    sentryLogger.log(SentryLevel.ERROR, "Failed to retrieve network info", e)
                }
            }
        }
        return connectionType
    }

    /**
     * Takes the same DatabaseHelper lock as getResultsByTaskIds, so this class's reads and inserts
     * do not interleave.
     */
    fun saveResult(result: TaskResult) {
        synchronized(contextOrSource as DatabaseHelper) {
            // A result that toEntity maps to null is not stored.
            val entity = (logger as O1_2).toEntity(result)
            if (entity != null) {
                val values = (listener as TaskResultTable).toContentValues(entity)
                (contextOrSource as DatabaseHelper).insert(listener as TaskResultTable, values)
                return
            }
        }
    }

    override fun onLoadCanceled(
        windowIndex: Int,
        mediaPeriodId: MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        if (maybeUpdateEventDispatchers(windowIndex, mediaPeriodId)) {
            (logger as MediaSourceEventDispatcher).loadCanceled(loadEventInfo, maybeUpdateMediaLoadData(mediaLoadData))
        }
    }

    /**
     * Sets listener once per cycle to the first timestamp whose state is CONNECTED minus the first
     * OBTAINING_IPADDR timestamp. Example: OBTAINING_IPADDR at 1400 and CONNECTED at 2100 store
     * 700. Nothing is set before an OBTAINING_IPADDR event exists, and the fallback searches
     * detailed states when no event has state CONNECTED.
     */
    fun recordConnectedDuration() {
        if (listener == null) {
            val ipAddrTimestamp = findEventTimestamp("OBTAINING_IPADDR")
            if (ipAddrTimestamp != null) {
                val connectedTimestamp = synchronized(contextOrSource!!) {
                    (logger as ArrayList<ConnectionStateEvent>).find { it.state == "CONNECTED" }?.timestamp
                } ?: findEventTimestamp("CONNECTED")
                if (connectedTimestamp != null) {
                    listener = connectedTimestamp - ipAddrTimestamp
                }
            }
        }
    }

    /**
     * Returns false, never null, before Android R, because the active data id is null there.
     */
    override fun isActiveDataSubscription(subscriptionId: Int): Boolean? {
        val activeDataSubscriptionId = getActiveDataSubscriptionId()
        return activeDataSubscriptionId != null && activeDataSubscriptionId == subscriptionId
    }

    /**
     * Cancels the record's timeout and posts what 1, with event as arg1, to TransientBar's
     * handler; if the callback has been collected, nothing is done and false is returned.
     */
    fun cancel(record: SnackbarRecord, event: Int): Boolean {
        val callback = record.callbackRef.get() as SnackbarCallback?
        if (callback != null) {
            (logger as Handler).removeCallbacksAndMessages(record)
            val handler = TransientBar.HANDLER
            handler.sendMessage(handler.obtainMessage(1, event, 0, callback.transientBar))
            return true
        }
        return false
    }
}
