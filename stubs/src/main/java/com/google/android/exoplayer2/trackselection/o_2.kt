// Stand-in for ExoPlayer's per-group track-info factory (renamed o_2).
package com.google.android.exoplayer2.trackselection

import com.google.android.exoplayer2.source.TrackGroup

interface o_2 {
    fun a(rendererIndex: Int, group: TrackGroup, formatSupport: IntArray): List<*>
}
