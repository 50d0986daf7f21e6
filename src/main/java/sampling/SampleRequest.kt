package sampling

/**
 * What a sampler decides on: [context] is the transaction context (io.sentry.TransactionContext).
 */
class SampleRequest(@JvmField val context: Any?)
