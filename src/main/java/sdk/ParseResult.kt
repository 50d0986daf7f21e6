/*
 * Wraps the credentials that a parse produced, which may be null.
 */
package sdk

import credentials.SdkCredentials

class ParseResult(val credentials: SdkCredentials?)
