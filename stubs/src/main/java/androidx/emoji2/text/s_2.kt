// Stand-in for androidx.emoji2's emoji rasterizer (R8 name): item [index] of the metadata list
// that the repository holds in contextOrSource.
package androidx.emoji2.text

import emoji.MetadataList
import network.state.NetworkStateMonitor

class s_2(repository: NetworkStateMonitor, index: Int) {
    private val item: MetadataList

    init {
        val list = repository.contextOrSource as MetadataList
        val vectorStart = vector(list, 6)
        val element = vectorStart + 4 + index * 4
        item = MetadataList(list.buffer, element + list.buffer.getInt(element))
    }

    private fun vector(table: MetadataList, field: Int): Int {
        val position = table.position + table.offset(field)
        return position + table.buffer.getInt(position)
    }

    /** The metadata item. */
    fun c(): MetadataList = item

    /** How many codepoints the emoji has (field 16). */
    fun b(): Int = if (item.offset(16) == 0) 0 else item.buffer.getInt(vector(item, 16))

    /** Codepoint [index] of the emoji. */
    fun a(index: Int): Int = item.buffer.getInt(vector(item, 16) + 4 + index * 4)
}
