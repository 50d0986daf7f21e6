package sampling

/**
 * What a sampler decides on: [context] is the transaction context (io.sentry.K1).
 */
class SampleRequest(@JvmField val context: Any?)
