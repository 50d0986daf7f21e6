// Stand-in for androidx.emoji2's metadata trie node (R8 name): one child per codepoint, and the
// emoji whose codepoints end at this node.
package androidx.emoji2.text

import android.util.SparseArray

class p_2(capacity: Int) {
    val children = SparseArray<p_2>(capacity)
    var rasterizer: s_2? = null

    /** Puts [rasterizer] under its codepoints [start] to [end]. */
    fun a(rasterizer: s_2, start: Int, end: Int) {
        val codepoint = rasterizer.a(start)
        var child = children.get(codepoint)
        if (child == null) {
            child = p_2(1)
            children.put(codepoint, child)
        }
        if (end > start) child.a(rasterizer, start + 1, end) else child.rasterizer = rasterizer
    }
}
