package channels

/** A send that did not go through. */
open class FailedResult
