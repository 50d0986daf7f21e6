package secrets

/**
 * The client credentials and endpoints decoded from the embedded secrets.
 */
data class ApiSecret(
    val hmac: String,
    val id: String,
    val secret: String,
    val code: String,
    val sentryUrl: String,
    val tutelaApiKey: String,
    val apiEndpoint: String,
    val dataEndpoint: String
)
