// Stand-in for ExoPlayer's metadata (renamed c_2).
package q1

open class c_2
