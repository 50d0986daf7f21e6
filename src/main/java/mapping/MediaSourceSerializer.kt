/*
 * Adds the reverse of transform, with both conversions taking and returning untyped values.
 */
package mapping

/** Maps a value to JSON with [transform] and back with [fromJson]. */
interface MediaSourceSerializer : TaskResultMapper {
    fun fromJson(input: Any?): Any?
}
