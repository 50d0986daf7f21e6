package channels

/** A send refused because the channel is closed, with the close cause. */
class ClosedResult(@JvmField val cause: Throwable?) : FailedResult()
