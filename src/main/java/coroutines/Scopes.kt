/*
 * Wraps a coroutine context in a new Scope on each call.
 */
package coroutines

import kotlin.coroutines.CoroutineContext

object Scopes {
    @JvmStatic fun create(context: CoroutineContext) = Scope(context)
}
