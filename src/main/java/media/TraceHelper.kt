/*
 * beginSection and endSection must be paired on the same thread, since android.os.Trace closes the
 * innermost open section.
 */
package media

import android.os.Trace

/** Trace sections around codec work. */
object TraceHelper {

    @JvmStatic
    fun beginSection(name: String) = Trace.beginSection(name)

    @JvmStatic
    fun endSection() = Trace.endSection()

    /** Marks a point on the codec path; nothing is recorded in release builds. */
    @JvmStatic
    fun mark() = Unit
}
