/*
 * Pairs a data endpoint string with a list of job result strings.
 */
package app.netconfig

data class UploadJobData(
    val dataEndpoint: String,
    val jobResults: List<String>,
)
