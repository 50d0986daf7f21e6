/*
 * Wraps a Runnable in a suspend lambda and starts it with a completion built on the scope's
 * context, which is where startCoroutine looks for an interceptor.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.startCoroutine

object Launcher {
    /** Starts [block] as a coroutine in [scope]'s context; a failure is thrown where it runs. */
    @JvmStatic
    fun launch(scope: Scope, block: Runnable) {
        val body: suspend () -> Unit = { block.run() }
        body.startCoroutine(Continuation(scope.context) { it.getOrThrow() })
    }
}
