// Stand-in for ExoPlayer's player commands (renamed z0_2).
package com.google.android.exoplayer2

open class z0_2
