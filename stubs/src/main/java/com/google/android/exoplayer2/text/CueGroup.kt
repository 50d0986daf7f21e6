// Stand-in for ExoPlayer's cue group (com.google.android.exoplayer2.text).
package com.google.android.exoplayer2.text

/**
 * It has no cues, unlike ExoPlayer's CueGroup.
 */
open class CueGroup
