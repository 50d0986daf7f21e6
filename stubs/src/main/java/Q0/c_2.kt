// Stand-in for datatransport's reason for dropping events (renamed c_2; the spelling is the app's).
package Q0

enum class c_2 { REASON_UNKNOWN, INVALID_PAYLOD }
