package codec

/** A codec that an opener has created, configured and started. */
interface MediaSourceResult
