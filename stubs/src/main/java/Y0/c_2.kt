// Stand-in for ExoPlayer's analytics events bundle (renamed c_2): which events happened, with the
// event time of each.
package Y0

import R1.g_2
import android.util.SparseArray

class c_2(@JvmField val flags: g_2, @JvmField val eventTimes: SparseArray<b_2>)
