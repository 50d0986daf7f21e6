/*
 * The two kinds of stream and a lenient lookup by name.
 */
package schedule

/** Kind of scheduled stream. */
enum class StreamType {
    VIDEO, AUDIO;

    companion object {
        /** Matches the name without regard to case; an unknown name gives VIDEO. */
        @JvmStatic
        fun fromName(name: String): StreamType = values().firstOrNull { it.name.equals(name, true) } ?: VIDEO
    }
}
