package loader

/**
 * What a loader does after a failed load: retry after [retryDelayMs], or not at all when negative.
 */
class LoadErrorAction(@JvmField val retryDelayMs: Long)
