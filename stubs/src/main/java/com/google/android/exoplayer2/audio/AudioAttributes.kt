// Stand-in for ExoPlayer's audio attributes (com.google.android.exoplayer2.audio).
package com.google.android.exoplayer2.audio

/**
 * Empty here; the library's attributes hold content type, flags and usage.
 */
open class AudioAttributes
