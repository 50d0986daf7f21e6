// Stand-in for datatransport's dropped-events record (transport-runtime), with the reasons for
// dropping events.
package com.google.android.datatransport.runtime.firebase.transport

class LogEventDropped {

    /**
     * Only two of the library's reasons are here, so INVALID_PAYLOD's ordinal differs from the
     * library's.
     */
    enum class Reason { REASON_UNKNOWN, INVALID_PAYLOD }
}
