/*
 * of turns a stored number back into a filter; an unknown number, such as 7, falls back to ALL.
 */
package mapfilter

/**
 * What the map shows; [value] is what the map preferences store.
 */
enum class MapFilter(val value: Int) {
    ALL(0),
    WIFI(1),
    MOBILE(2);

    companion object {
        fun of(value: Int): MapFilter = values().firstOrNull { it.value == value } ?: ALL
    }
}
