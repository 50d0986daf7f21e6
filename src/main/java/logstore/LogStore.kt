/*
 * readLog may return null; writeLog takes a timestamp and a message that may be null.
 */
package logstore

/** Store of a crash log. */
interface LogStore {
    fun readLog(): String?
    fun closeLog()
    fun writeLog(timestamp: Long, message: String?)
}
