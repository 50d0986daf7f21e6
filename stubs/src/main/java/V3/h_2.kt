// Stand-in for Remote Config's server exception (renamed h_2): the HTTP status, an error code and
// the server's message.
package V3

class h_2(val httpStatusCode: Int, val code: Int, message: String?) : Exception(message)
