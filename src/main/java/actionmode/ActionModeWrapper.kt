package actionmode

import android.content.Context
import androidx.appcompat.view.SupportActionModeWrapper

/** A framework ActionMode that forwards to [wrappedMode]. */
class ActionModeWrapper(context: Context, val wrappedMode: SupportActionMode) :
    SupportActionModeWrapper(context, wrappedMode)
