package snackbar

/** What the snackbar manager knows of a bar: the bar it shows or dismisses. */
class SnackbarCallback(@JvmField val transientBar: TransientBar)
