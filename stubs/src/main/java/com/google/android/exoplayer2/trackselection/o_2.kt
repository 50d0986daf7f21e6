// Stand-in for ExoPlayer's per-group track-info factory (renamed o_2).
package com.google.android.exoplayer2.trackselection

import A1.v0_2

interface o_2 {
    fun a(rendererIndex: Int, group: v0_2, formatSupport: IntArray): List<*>
}
