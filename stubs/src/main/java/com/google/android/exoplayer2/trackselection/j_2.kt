// Stand-in for ExoPlayer's track selector parameters (renamed j_2).
package com.google.android.exoplayer2.trackselection

open class j_2
