// Stand-in for ExoPlayer's analytics events bundle (renamed c_2): which events happened, with the
// event time of each.
package Y0

import android.util.SparseArray
import com.google.android.exoplayer2.util.FlagSet

class c_2(@JvmField val flags: FlagSet, @JvmField val eventTimes: SparseArray<b_2>)
