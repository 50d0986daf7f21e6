package suggestions

import android.content.Context
import android.widget.ArrayAdapter

/**
 * The search field's suggestions; as the user types, those that begin with the typed text, or have a word that does, show.
 */
class SuggestionAdapter(context: Context, suggestions: List<String>) :
    ArrayAdapter<String>(context, android.R.layout.simple_dropdown_item_1line, suggestions)
