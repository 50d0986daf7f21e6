// Stand-in for Sentry's JSON object reader (renamed e0_2), holding the stream reader [r].
package io.sentry

class e0_2(@JvmField val r: Any)
