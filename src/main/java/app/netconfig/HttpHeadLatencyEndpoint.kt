/*
 * One endpoint's type code, timeout in milliseconds, URL and redirect-following flag.
 */
package app.netconfig

data class HttpHeadLatencyEndpoint(
    val endpointType: Int,
    val timeoutMs: Int,
    val url: String,
    val followRedirect: Boolean,
)
