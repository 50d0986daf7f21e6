package credentials

/**
 * The credentials read from the app's key: a client id, or an API key.
 */
class SdkCredentials(val clientId: String?, val apiKey: String?)
