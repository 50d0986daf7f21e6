// Stand-in for the JSON reader that Sentry vendors (io.sentry.vendor.gson.stream.JsonReader), over
// android.util.JsonReader: T reads an int, S a double and U a long.
package io.sentry.vendor.gson.stream

import java.io.Reader

class JsonReader(reader: Reader) {

    private val json = android.util.JsonReader(reader).apply { isLenient = true }

    fun T(): Int = json.nextInt()

    fun S(): Double = json.nextDouble()

    fun U(): Long = json.nextLong()
}
