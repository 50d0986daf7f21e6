// Stand-in for ExoPlayer's tracks (com.google.android.exoplayer2).
package com.google.android.exoplayer2

/**
 * Empty here; the library's Tracks holds track groups.
 */
open class Tracks
