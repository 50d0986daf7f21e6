/*
 * Turns an encrypted key into a ParseResult; every call ends in an exception.
 */
package sdk

/**
 * Reads the credentials from the app's encrypted key. Its cipher is not written here, so parsing
 * fails and the app takes the key as its API key.
 */
class CredentialsParser {

    fun parse(encryptedKey: String): ParseResult =
        throw UnsupportedOperationException("No decoder for the encrypted key (" + encryptedKey.length + " characters)")
}
