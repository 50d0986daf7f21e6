/*
 * An unchecked exception that carries only a message, with no cause.
 */
package errors

class AlreadyStartedException(message: String) : RuntimeException(message)
