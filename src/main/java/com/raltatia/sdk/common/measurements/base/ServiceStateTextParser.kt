/*
 * Pulls NR values out of ServiceState.toString() with regular expressions. nrState compiles the
 * pattern it is passed on each call, while firstGroupAsInt works on any text with the precompiled
 * NR_AVAILABLE and NR_FREQUENCY_RANGE patterns. Both read only group 1 of the first match.
 */
package com.raltatia.sdk.common.measurements.base

import android.telephony.ServiceState
import java.util.regex.Pattern

/**
 * Reads 5G values from a ServiceState's text form.
 */
class ServiceStateTextParser {
    /**
     * The NR state named by the first group of the remote-config pattern: a number, or one of
     * NONE, RESTRICTED, NOT_RESTRICTED, CONNECTED (0 to 3); null when the text does not match.
     */
    fun nrState(serviceState: ServiceState, pattern: String): Int? {
        // Compiled on every call, so a malformed pattern throws PatternSyntaxException here.
        val matcher = Pattern.compile(pattern).matcher(serviceState.toString())
        if (!matcher.find()) return null
        val value = matcher.group(1) ?: return null
        // For example, "7" gives 7, "NOT_RESTRICTED" gives 2, and an unlisted word gives null.
        return value.toIntOrNull() ?: NR_STATES.indexOf(value).takeIf { it >= 0 }
    }

    companion object {
        private val NR_STATES = listOf("NONE", "RESTRICTED", "NOT_RESTRICTED", "CONNECTED")

        @JvmField
        val NR_AVAILABLE: Pattern = Pattern.compile("isNrAvailable\\s*=\\s*(true|false)")

        @JvmField
        val NR_FREQUENCY_RANGE: Pattern = Pattern.compile("mNrFrequencyRange\\s*=\\s*(-?\\d+)")

        /**
         * The first group of the pattern in the text: true and false as 1 and 0, or a number;
         * null when the text does not match.
         */
        @JvmStatic
        fun firstGroupAsInt(text: String, pattern: Pattern): Int? {
            val matcher = pattern.matcher(text)
            if (!matcher.find()) return null
            // For example, "isNrAvailable = true" gives 1 with NR_AVAILABLE, and
            // "mNrFrequencyRange=-1" gives -1 with NR_FREQUENCY_RANGE.
            return when (val value = matcher.group(1)) {
                "true" -> 1
                "false" -> 0
                else -> value?.toIntOrNull()
            }
        }
    }
}
