/*
 * Holds one job result as a list of per-server samples. The server the test ran against is the
 * sample whose Transform has isPrimary set. Every nested part except valuationType is nullable, so
 * readers must handle absence.
 */
package d9

/**
 * A throughput or latency job result as the SDK reports it: one sample per server tried, the
 * primary one being the server the test ran against.
 */
class ParsedResult(val samples: List<Sample>) {

    /**
     * With transform null, a sample cannot be identified as the primary one.
     */
    class Sample(
        val transform: Transform?,
        val peer: Peer?,
        val valuationType: String,
        val source: Source?,
        val response: Response?
    )

    /** Whether this sample is the primary (chosen) server. */
    class Transform(val isPrimary: Boolean)

    /** Latency to the server (timestamp, ms) and the client id the server saw. */
    class Peer(val timestamp: Long, val sourceId: String?)

    /** The device's address (IPv4 as an int) and host name during the job. */
    class Source(val ipValue: Int?, val hostName: String?)

    /** Measured download (sourceAddress) and upload (targetAddress) speeds in kbps, and the bytes each moved. */
    class Response(val sourceAddress: Long?, val targetAddress: Long?, val downloadSize: Long?, val uploadSize: Long?)
}
