package mapfilter

import android.widget.TextView

/**
 * One filter chip of the map screen: its filter and its label view.
 */
class FilterChip(val type: MapFilter, val label: TextView)
