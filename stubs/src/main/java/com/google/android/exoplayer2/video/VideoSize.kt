// Stand-in for ExoPlayer's video size (com.google.android.exoplayer2.video): width, height, rotation and pixel ratio.
package com.google.android.exoplayer2.video

class VideoSize(@JvmField val c: Int, @JvmField val r: Int, @JvmField val s: Int, @JvmField val t: Float)
