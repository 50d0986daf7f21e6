package sheet

/**
 * What a bottom sheet's insets listener updates: the [behavior], and whether it also takes the
 * bottom gesture inset.
 */
class InsetsCallback(@JvmField val behavior: Any?, @JvmField val handleGestureInsets: Boolean)
