/*
 * Three ordered quality grades, from POOR through AVERAGE to GOOD.
 */
package performance

enum class PerformanceLevel {
    POOR, AVERAGE, GOOD
}
