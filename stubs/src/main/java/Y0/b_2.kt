// Stand-in for ExoPlayer's analytics event time (renamed b_2).
package Y0

class b_2(@JvmField val realtimeMs: Long)
