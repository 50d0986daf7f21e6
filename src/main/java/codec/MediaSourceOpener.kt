/*
 * Contract for opening a codec from a request; it may throw IOException.
 */
package codec

import java.io.IOException

/** Creates a started codec for a request. */
interface MediaSourceOpener {

    @Throws(IOException::class)
    fun openMediaSource(request: MediaSourceRequest): MediaSourceResult
}
