// Stand-in for ExoPlayer's listener-set event (renamed k_2).
package R1

interface k_2 {
    fun invoke(listener: Any?)
}
