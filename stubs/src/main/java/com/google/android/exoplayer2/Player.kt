// Stand-in for ExoPlayer's player (com.google.android.exoplayer2).
package com.google.android.exoplayer2

open class Player
