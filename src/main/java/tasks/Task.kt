/*
 * A second name for TaskResult in the tasks package.
 */
package tasks

typealias Task = TaskResult
