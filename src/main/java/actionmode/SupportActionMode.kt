package actionmode

/** The support library's action mode, which ActionModeWrapper shows as a framework one. */
typealias SupportActionMode = androidx.appcompat.view.ActionMode
