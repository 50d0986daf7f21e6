/*
 * wrap returns the given stream itself, so the caller still owns it and must close it.
 */
package files

import java.io.File
import java.io.FileOutputStream

/**
 * Instrumentation hook for file output; with no tracing the stream is used as it is.
 */
object OutputStreams {
    @JvmStatic
    fun wrap(stream: FileOutputStream, file: File): FileOutputStream = stream
}
