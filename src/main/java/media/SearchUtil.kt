/*
 * Binary search over an ascending list whose elements must be Long, or the cast throws.
 */
package media

object SearchUtil {
    /**
     * The index of the last element not greater than [value] in the sorted [list]; before the first
     * element, 0 if [stayInBounds], else -1.
     */
    @JvmStatic
    fun floorIndex(list: List<*>, value: Long, stayInBounds: Boolean): Int {
        var low = 0
        var high = list.size - 1
        while (low <= high) {
            val mid = (low + high) ushr 1
            if ((list[mid] as Long) <= value) low = mid + 1 else high = mid - 1
        }
        // high ends just below the first greater element: for [10, 20, 30] and value 25 it is 1.
        // For 5, or for an empty list, it is -1, which is returned unless stayInBounds is set.
        return if (high < 0 && stayInBounds) 0 else high
    }
}
