/*
 * POSTs a byte array to an HTTPS URL and reports the outcome to an optional UploadListener. upload
 * opens the connection through openHttpsConnection and sets the method, timeouts and headers. It
 * then streams the payload and maps a status of 300 or above to MenuHelper carrying the code, and
 * a lower status to CellTriggerType. Socket, timeout and SSL failures call upload again with a
 * higher retry counter, while each attempt tags the calling thread through trafficStatTagger and
 * untags it in finally. Only exceptions outside the network and IO cases reach crashReporter.
 */
package app.network

import java.io.BufferedOutputStream
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLException

import transfer.CellTriggerType
import transfer.CellularConnectedTriggerType
import transfer.MenuHelper
import transfer.TaskType

import upload.UploadListener

import traffic.DateTimeRepository

import crash.CrashReporter

class HttpUploader(val trafficStatTagger: DateTimeRepository, val crashReporter: CrashReporter) {

    var listener: UploadListener? = null

    fun upload(urlString: String, bytes: ByteArray, headers: HashMap<String, String>, retry: Int) {
        try {
            trafficStatTagger.tagThread(Thread.currentThread())
            val connection = openHttpsConnection(urlString)
            connection.apply {
                requestMethod = "POST"
                connectTimeout = 60_000
                readTimeout = 60_000
                doOutput = true
                doInput = true
                useCaches = false
                headers.forEach {
                    setRequestProperty(it.key, it.value)
                }
                // The payload is written in chunks of 4096 bytes
                BufferedOutputStream(outputStream).use {
                    var inx = 0
                    var size: Int
                    while (inx < bytes.size) {
                        size = 4096
                        // For 10000 bytes this writes 4096 bytes at offset 0, 4096 at 4096, then
                        // 1808 at 8192; an empty array opens the stream but writes nothing.
                        if (inx + 4096 > bytes.size) size = bytes.size - inx
                        it.write(bytes, inx, size)
                        // Flushing after each chunk pushes every block to the connection instead
                        // of letting it sit in the buffer.
                        it.flush()
                        inx += 4096
                    }
                }
                "connection.responseCode: ${connection.responseCode}"
                disconnect()
                // Any status of 300 or above, redirects included, produces the MenuHelper result.
                listener?.onResult(if (responseCode >= 300) MenuHelper(responseCode) else CellTriggerType())
            }
        } catch (exc: Exception) {
            "Fail on uploading to $urlString"
            // SocketTimeoutException is not a SocketException, so it is listed on its own;
            // SSLException and UnknownHostException are IOExceptions, so their cases must come
            // before the IOException case to be reached.
            when (exc) {
                is SocketException, is SocketTimeoutException, is SSLException -> {
                    "Upload failed for $urlString"
                    // Starting from retry 0, at most four attempts run, and the attempt with retry
                    // 3 reports CONNECTION_ERROR instead of retrying.
                    if (retry < 3) {
                        val nextRetry = retry + 1
                        "Upload failed. Retry #$nextRetry"
                        upload(urlString, bytes, headers, nextRetry)
                    } else
                        listener?.onResult(TaskType.CONNECTION_ERROR)
                }
                is UnknownHostException -> {
                    listener?.onResult(TaskType.CONNECTION_ERROR)
                }
                is IOException -> {
                    // Other IO errors are reported with no retry and no crash report.
                    listener?.onResult(CellularConnectedTriggerType(exc))
                }
                else -> {
                    listener?.onResult(CellularConnectedTriggerType(exc))
                    // Only unexpected exceptions get here, such as the ClassCastException that
                    // openHttpsConnection throws for a non-HTTPS URL.
                    crashReporter.report(exc, "Upload failed due to an unhandled error")
                }
            }
        } finally {
            trafficStatTagger.untagThread(Thread.currentThread())
        }
    }

    companion object {

        /**
         * Does not connect; upload sets the request up and the connection opens when the output
         * stream is requested.
         */
        fun openHttpsConnection(urlString: String): HttpsURLConnection {
            val connection = URL(urlString).openConnection()
            return connection as HttpsURLConnection
        }
    }
}
