/*
 * Holds FAILED, one FailedResult instance shared by every caller.
 */
package channels

object ChannelResultState {
    @JvmField val FAILED = FailedResult()
}
