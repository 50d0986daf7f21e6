// Stand-in for datatransport's event: a payload with its metadata.
package N0

data class Event(val payload: String, val metadata: Map<String?, String?>) {

    fun c(): Builder = Builder(payload, LinkedHashMap(metadata))

    class Builder(private val payload: String, private val metadata: MutableMap<String?, String?>) {

        fun i(name: String?, value: String?): Builder = apply { metadata[name] = value }

        fun m(): Event = Event(payload, metadata)
    }
}
