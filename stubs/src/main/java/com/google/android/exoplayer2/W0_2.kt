// Stand-in for ExoPlayer's tracks (renamed W0_2).
package com.google.android.exoplayer2

open class W0_2
