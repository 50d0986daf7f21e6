// Stand-in for ExoPlayer's flag set (com.google.android.exoplayer2.util).
package com.google.android.exoplayer2.util

/**
 * Built from varargs; ExoPlayer's uses a Builder.
 */
class FlagSet(vararg flags: Int) {
    private val set = flags.toSet()

    fun contains(flag: Int): Boolean = flag in set
}
