package credentials

import secrets.ApiSecret

/**
 * The secrets string to keep (re-encrypted when re-keyed, null when that failed) and the decoded
 * secret, null when it could not be decoded.
 */
class SecretsResult(val secrets: String?, val apiSecret: ApiSecret?)
