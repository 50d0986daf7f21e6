// Stand-in for ExoPlayer's playback parameters (com.google.android.exoplayer2).
package com.google.android.exoplayer2

/**
 * Empty here; the library's parameters hold speed and pitch.
 */
open class PlaybackParameters
