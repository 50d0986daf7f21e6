package apicommon

/**
 * The result of connecting to Play services: 0 is success.
 */
class ConnectionOutcome(@JvmField val statusCode: Int)
