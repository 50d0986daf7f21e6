// Stand-in for ExoPlayer's playback parameters (renamed y0_2).
package com.google.android.exoplayer2

open class y0_2
