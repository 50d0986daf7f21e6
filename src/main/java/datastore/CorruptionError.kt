package datastore

import java.io.IOException

/**
 * Stored data that cannot be read back.
 */
class CorruptionError(message: String, cause: Throwable? = null) : IOException(message, cause)
