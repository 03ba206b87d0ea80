/*
 * Two callbacks a Downloader makes on its listener: onProgress and onResult.
 */
package transfer

/**
 * Receives a download's progress (bytes read so far) and its outcome.
 */
interface DownloadListener {
    fun onResult(result: TaskType)

    fun onProgress(bytesRead: Int)
}
