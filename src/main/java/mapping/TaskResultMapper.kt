/*
 * A single conversion over untyped, nullable values.
 */
package mapping

/** Maps a value to another form. */
interface TaskResultMapper {
    fun transform(input: Any?): Any?
}
