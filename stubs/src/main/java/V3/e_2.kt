// Stand-in for Remote Config's error code (renamed e_2).
package V3

enum class e_2 { UNKNOWN, CONFIG_UPDATE_STREAM_ERROR }
