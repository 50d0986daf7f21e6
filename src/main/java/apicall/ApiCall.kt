package apicall

/**
 * A call to a Play services API, queued on a client.
 */
class ApiCall
