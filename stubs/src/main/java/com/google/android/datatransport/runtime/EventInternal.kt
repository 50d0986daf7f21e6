// Stand-in for datatransport's event (com.google.android.datatransport.runtime.EventInternal): a
// payload with its metadata.
package com.google.android.datatransport.runtime

/**
 * The library's event carries an encoded byte payload with its transport name and event times;
 * this one holds only text and metadata.
 */
data class EventInternal(val payload: String, val metadata: Map<String?, String?>) {

    fun c(): Builder = Builder(payload, LinkedHashMap(metadata))

    class Builder(private val payload: String, private val metadata: MutableMap<String?, String?>) {

        fun i(name: String?, value: String?): Builder = apply { metadata[name] = value }

        fun m(): EventInternal = EventInternal(payload, metadata)
    }
}
