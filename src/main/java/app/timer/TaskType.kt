/*
 * Supplies two candidate URLs and opens an HttpURLConnection; all three may return null.
 */
package app.timer

import java.net.HttpURLConnection

/** An endpoint with a primary and a secondary URL that opens its connection. */
interface TaskType {
    fun getPrimaryUrl(): String?
    fun getSecondaryUrl(): String?
    fun createConnection(): HttpURLConnection?
}
