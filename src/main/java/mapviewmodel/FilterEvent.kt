package mapviewmodel

import mapfilter.FilterChip

/**
 * The filter chip that was chosen.
 */
class FilterEvent(val chip: FilterChip)
