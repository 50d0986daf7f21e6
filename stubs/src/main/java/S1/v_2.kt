// Stand-in for ExoPlayer's video size (renamed v_2): width, height, rotation and pixel ratio.
package S1

class v_2(@JvmField val c: Int, @JvmField val r: Int, @JvmField val s: Int, @JvmField val t: Float)
