// Stand-in for Sentry's JSON object reader (io.sentry:sentry), holding the stream reader [r].
package io.sentry

class JsonObjectReader(@JvmField val r: Any)
