/*
 * Fetches a URL with an HTTP GET and reports the outcome to an optional DownloadListener instead
 * of returning it. download opens the connection through openGetConnection and answers a 304
 * status with NOT_MODIFIED. Otherwise it reads the whole body through readResponse, which reports
 * the growing byte count as progress, and then passes on the bytes together with the ETag header.
 * Socket, timeout and SSL failures call download again with a higher retry counter. Each attempt
 * tags the calling thread through trafficStatTagger and untags it in finally.
 */
package app.network

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.NoRouteToHostException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLException

import transfer.CellTriggerType
import transfer.CellularConnectedTriggerType
import transfer.DownloadListener
import transfer.Downloader
import transfer.TaskType

import traffic.DateTimeRepository

import trigger.CallStateTriggerType

class HttpDownloader(val trafficStatTagger: DateTimeRepository) : Downloader {

    override var listener: DownloadListener? = null

    /**
     * Runs synchronously on the calling thread and returns nothing; every outcome goes through
     * listener, so while listener is null the result is discarded.
     */
    override fun download(url: String, headers: HashMap<String, String>, retry: Int) {
        try {
            val myThread = Thread.currentThread()
            trafficStatTagger.tagThread(myThread)
            val connection = openGetConnection(url, headers)
            val responseCode = connection.responseCode
            // 304: the resource has not changed since the last download
            if (responseCode == 304) listener?.onResult(TaskType.NOT_MODIFIED) else {
                // getHeaderField returns null when the response has no ETag header, and that null
                // is passed on unchanged.
                val etag: String? = connection.getHeaderField("ETag")
                readResponse(connection).run {
                    // Called only after the whole body has been read, and before the listener
                    // receives the bytes.
                    CallStateTriggerType.onDownloadFinished()
                    listener?.onResult(CellTriggerType(toByteArray(), etag))
                }
            }
        } catch (exc: Exception) {
            // Timeouts from the 60-second limits in openGetConnection land here and are retried;
            // anything matched by neither check, such as the IOException that inputStream throws
            // for a 4xx or 5xx status or a ClassCastException from openGetConnection, is wrapped
            // in CellularConnectedTriggerType.
            if (exc is SocketException || exc is SocketTimeoutException || exc is SSLException || exc is ConnectException) {
                "Download failed for $url"
                // Starting from retry 0, the request runs at most four times: attempts with retry
                // 0, 1 or 2 call download again with retry + 1, and the attempt with retry 3
                // reports CONNECTION_ERROR.
                if (retry == 3)
                    listener?.onResult(TaskType.CONNECTION_ERROR)
                else {
                    val nextRetry = retry + 1
                    "Download failed. Retry #$nextRetry"
                    download(url, headers, nextRetry)
                }
            } else if (exc is UnknownHostException || exc is NoRouteToHostException) {
                // An unknown host is reported at once, with no retry.
                listener?.onResult(TaskType.CONNECTION_ERROR)
            } else
                listener?.onResult(CellularConnectedTriggerType(exc))
        } finally {
            trafficStatTagger.untagThread(Thread.currentThread())
        }
    }

    /**
     * Reads in 1024-byte blocks until read returns -1 and calls onProgress with the running total
     * after every read, including the last one; for example, reads of 1024, 1024 and 452 bytes
     * report 1024, 2048 and 2500, then 2500 again at end of stream.
     */
    fun readResponse(connection: HttpURLConnection): ByteArrayOutputStream {
        val totalByteArrOutputStream = ByteArrayOutputStream()
        BufferedInputStream(connection.inputStream).use { input ->
            input.available()
            val arr = ByteArray(1024)
            var read: Int
            do {
                read = input.read(arr)
                if (read > 0)
                    totalByteArrOutputStream.write(arr, 0, read)
                listener?.onProgress(totalByteArrOutputStream.size())
            } while (read != -1)
        }
        // Reached only after the stream has been read to the end and closed by use.
        connection.disconnect()
        return totalByteArrOutputStream
    }

    companion object {

        /**
         * Returns a connection that is already connected; the method, the 60-second connect and
         * read timeouts and the headers must all be set before connect, because request properties
         * cannot be changed afterwards.
         */
        fun openGetConnection(urlString: String, headers: HashMap<String, String>): HttpURLConnection {
            val connection = URL(urlString).openConnection()
            val httpConnection: HttpURLConnection
            // Only the text prefix is checked, so a URL whose scheme is neither http nor https
            // fails the cast with ClassCastException.
            if (urlString.startsWith("https"))
                httpConnection = connection as HttpsURLConnection
            else
                httpConnection = connection as HttpURLConnection

            httpConnection.apply {
                requestMethod = "GET"
                connectTimeout = 60_000
                readTimeout = 60_000
                headers.forEach {
                    setRequestProperty(it.key, it.value)
                }
            }.connect()
            return httpConnection
        }
    }
}
