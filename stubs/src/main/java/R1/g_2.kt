// Stand-in for ExoPlayer's flag set (renamed g_2).
package R1

class g_2(vararg flags: Int) {
    private val set = flags.toSet()

    fun contains(flag: Int): Boolean = flag in set
}
