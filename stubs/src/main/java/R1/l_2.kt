// Stand-in for ExoPlayer's listener-set iteration-finished event (renamed l_2).
package R1

import com.google.android.exoplayer2.util.FlagSet

interface l_2 {
    fun c(listener: Any?, eventFlags: FlagSet)
}
