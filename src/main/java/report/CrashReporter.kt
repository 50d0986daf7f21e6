package report

import actionmode.CompatActionMode
import android.content.Context
import android.util.Log
import android.view.ActionMode
import androidx.appcompat.view.SupportActionModeWrapper
import collection.CompactMap
import com.google.android.gms.internal.measurement.o_2

/**
 * Merged holder of four roles that c_2 uses: a traces sampling decision, a measurement interpreter
 * scope, the action-mode callback wrapper (framework callback, cached menu wrappers, context) and
 * the static error report. network.state.NetworkStateMonitor plays the same roles.
 */
class CrashReporter {
    @JvmField var sampled = false
    @JvmField var sampleRate: Double? = null
    @JvmField var profileSampled = false
    @JvmField var profileSampleRate: Double? = null

    @JvmField var parent: CrashReporter? = null
    @JvmField val variables = HashMap<String?, o_2>()

    @JvmField var context: Any? = null
    @JvmField var callback: Any? = null
    @JvmField var menus: Any? = null

    constructor(sampled: Boolean, sampleRate: Double?, profileSampled: Boolean, profileSampleRate: Double?) {
        this.sampled = sampled
        this.sampleRate = sampleRate
        this.profileSampled = profileSampled
        this.profileSampleRate = profileSampleRate
    }

    constructor()

    constructor(parent: CrashReporter?) {
        this.parent = parent
    }

    constructor(context: Context, callback: ActionMode.Callback) {
        this.context = context
        this.callback = callback
        menus = CompactMap<Any?, Any?>()
    }

    fun newScope(): CrashReporter = CrashReporter(this)

    fun define(name: String?, value: o_2) {
        variables[name] = value
    }

    fun wrapMode(mode: CompatActionMode): ActionMode = SupportActionModeWrapper(context as Context, mode)

    companion object {
        @JvmStatic
        fun report(exception: Exception) {
            Log.e("CrashReporter", exception.toString(), exception)
        }
    }
}
