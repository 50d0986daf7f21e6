// Stand-in for the JSON reader that Sentry vendors (renamed a_2), over android.util.JsonReader:
// T reads an int, S a double and U a long.
package io.sentry.vendor.gson.stream

import android.util.JsonReader
import java.io.Reader

class a_2(reader: Reader) {

    private val json = JsonReader(reader).apply { isLenient = true }

    fun T(): Int = json.nextInt()

    fun S(): Double = json.nextDouble()

    fun U(): Long = json.nextLong()
}
