// Stand-in for datatransport's persisted event (transport-runtime): row id [a], context [b], event [c].
package com.google.android.datatransport.runtime.scheduling.persistence

import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext

data class PersistedEvent(@JvmField val a: Long, @JvmField val b: TransportContext, @JvmField val c: EventInternal)
