/*
 * An exception for remote config client failures that keeps both a message and the underlying
 * cause.
 */
package configerrors

class RemoteConfigClientException(cause: Throwable, message: String) : Exception(message, cause)
