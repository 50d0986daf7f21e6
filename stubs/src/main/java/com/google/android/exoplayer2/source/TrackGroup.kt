// Stand-in for ExoPlayer's track group (com.google.android.exoplayer2.source): one language (or null) per track.
package com.google.android.exoplayer2.source

/**
 * It holds languages rather than ExoPlayer's Formats.
 */
class TrackGroup(vararg val languages: String?) {
    val length: Int get() = languages.size
}
