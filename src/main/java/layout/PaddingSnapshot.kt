package layout

/**
 * A view's padding as it was before insets were applied.
 */
class PaddingSnapshot(@JvmField val start: Int, @JvmField val top: Int, @JvmField val end: Int, @JvmField val bottom: Int)
