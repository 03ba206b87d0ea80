/*
 * Pairs a server string with the latitude and longitude it is tagged with.
 */
package app.netconfig

data class ServerResponseTestServer(
  val latitude: Double,
  val longitude: Double,
  val server: String
)
