/*
 * collect is suspending and takes the DataCollector that the values go to.
 */
package flow

interface DataFlow {
    suspend fun collect(collector: DataCollector)
}
