/*
 * Fetches one tile image over HTTP GET. The URL comes from the tile coordinates and filter
 * settings, and the response body stream is returned. Any IOException yields null instead of being
 * thrown. The caller must close the stream.
 */
package app.di2

import app.coverage.CoverageMapFilterSettings
import app.coverage.SpeedTestSettings
import app.coverage.TileUrlBuilder
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.net.HttpURLConnection

class TileUrlHolder(
    val tileUrlFactory: TileUrlBuilder,
) {
    // Opens the tile image stream; returns null when the request fails with an I/O error.
    fun loadTile(tileParams: SpeedTestSettings, coverageMapFilterSettings: CoverageMapFilterSettings): InputStream? {
        var stream: InputStream? = null
        try {
            val url = tileUrlFactory.buildUrl(tileParams, coverageMapFilterSettings)
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            // 60000 ms is 60 s, for the connect phase and again for each read.
            connection.connectTimeout = 60000
            connection.readTimeout = 60000
            connection.connect()
            // For HTTP error statuses, HttpURLConnection throws here. The catch then leaves stream
            // null.
            stream = connection.inputStream
        } catch (e: IOException) {
        }
        return stream
    }
}
