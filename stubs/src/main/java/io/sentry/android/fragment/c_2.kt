// Stand-in for Sentry's fragment helper (renamed c_2): the screen name of a fragment.
package io.sentry.android.fragment

import androidx.fragment.app.Fragment

object c_2 {

    /** The fragment's canonical class name, or its simple name when it has none. */
    @JvmStatic
    fun m(fragment: Fragment): String? = fragment.javaClass.canonicalName ?: fragment.javaClass.simpleName
}
