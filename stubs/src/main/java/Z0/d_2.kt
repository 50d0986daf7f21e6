// Stand-in for ExoPlayer's audio attributes (renamed d_2).
package Z0

open class d_2
