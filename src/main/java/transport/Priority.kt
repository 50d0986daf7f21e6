/*
 * Send priorities; only DEFAULT exists.
 */
package transport

enum class Priority {
    DEFAULT
}
