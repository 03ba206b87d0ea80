package app.netconfig

/** The SDK secrets answered by the secrets service for the key it was sent. */
data class SecretsResult(
    val clientKey: String?,
    val apiKey: String?,
)
