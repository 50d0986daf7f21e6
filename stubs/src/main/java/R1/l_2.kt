// Stand-in for ExoPlayer's listener-set iteration-finished event (renamed l_2).
package R1

interface l_2 {
    fun c(listener: Any?, eventFlags: g_2)
}
