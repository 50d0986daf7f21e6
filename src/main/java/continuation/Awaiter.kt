/*
 * Resumes one suspended coroutine: resumeWith passes a success or failure straight through, and
 * cancel resumes it with a failure, using a new CancellationException when no cause is given.
 */
package continuation

import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation

/**
 * A suspended caller waiting for a result: resumed with it, or cancelled.
 */
class Awaiter(private val continuation: Continuation<Any?>) {
    fun resumeWith(result: Result<Any?>) {
        continuation.resumeWith(result)
    }

    fun cancel(cause: Throwable?) {
        continuation.resumeWith(Result.failure(cause ?: CancellationException("Task was cancelled")))
    }
}
