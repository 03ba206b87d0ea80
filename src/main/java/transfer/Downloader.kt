/*
 * The listener is a mutable, nullable property, so it can be set after construction and before
 * download.
 */
package transfer

/**
 * Downloads a URL and reports to [listener]; retry counts the attempts already made.
 */
interface Downloader {
    var listener: DownloadListener?

    fun download(url: String, headers: HashMap<String, String>, retry: Int)
}
