package coroutines

import kotlin.coroutines.CoroutineContext

/** Where launched work runs: the context's interceptor dispatches it, or it runs in place. */
class Scope(val context: CoroutineContext)
