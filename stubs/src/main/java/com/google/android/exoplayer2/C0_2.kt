// Stand-in for ExoPlayer's player (renamed C0_2).
package com.google.android.exoplayer2

open class C0_2
