package secrets

import app.netconfig.SecretsResult

/**
 * Stand-in for the remote secrets service. It answers from what it is sent: the key comes back
 * unchanged (still encrypted) as both the client key and the api key.
 */
class SecretsService {
    class Response(val result: SecretsResult?)

    fun fetch(encryptedKey: String): Response = Response(SecretsResult(encryptedKey, encryptedKey))
}
