/*
 * The int at position gives the distance back to the vtable, whose first short is the vtable's
 * size in bytes.
 */
package emoji

import java.nio.ByteBuffer

/**
 * A table in an emoji metadata flatbuffer (little-endian) that starts at [position]: the metadata
 * list itself, or one of its items.
 */
class MetadataList(val buffer: ByteBuffer, val position: Int) {
    /** Where the field at [vtableOffset] sits, relative to [position]; 0 when it is absent. */
    fun offset(vtableOffset: Int): Int {
        val vtable = position - buffer.getInt(position)
        // Example: a vtable of size 8 has field slots at 4 and 6, so asking for 8 returns 0
        // because the field is absent.
        return if (vtableOffset < buffer.getShort(vtable)) buffer.getShort(vtable + vtableOffset).toInt() else 0
    }
}
