package okhttp3

/**
 * Shared values (R8-merged): t is the charset that secrets are re-encoded with.
 */
class q_2 {
    @JvmField var t: Any? = Charsets.UTF_8
}
