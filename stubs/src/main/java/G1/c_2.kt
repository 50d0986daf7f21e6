// Stand-in for ExoPlayer's cue group (renamed c_2).
package G1

open class c_2
