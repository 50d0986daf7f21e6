/*
 * Gives each performance level a fixed ARGB color int; toInt() narrows the Long hex literals and
 * keeps their bits.
 */
package colors

import performance.PerformanceLevel

object PerformanceColors {
    @JvmStatic
    fun getColorForPerformance(level: PerformanceLevel): Int = when (level) {
        PerformanceLevel.POOR -> 0xFFD32F2F.toInt()
        PerformanceLevel.AVERAGE -> 0xFFF9A825.toInt()
        PerformanceLevel.GOOD -> 0xFF388E3C.toInt()
    }
}
