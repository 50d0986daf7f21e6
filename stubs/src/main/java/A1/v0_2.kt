// Stand-in for ExoPlayer's track group (renamed v0_2): one language (or null) per track.
package A1

class v0_2(vararg val languages: String?) {
    val length: Int get() = languages.size
}
