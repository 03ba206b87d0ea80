/*
 * Pairs a test server's endpoint string with its name.
 */
package app.netconfig

data class TestServer(
    val endpoint: String,
    val name: String
)
