package results

/** What the UDP server-response test measured; -32768 and nulls mark values it could not get. */
data class ServerResponseTestResult(
    val latencyMin: Long? = null,
    val latencyMax: Long? = null,
    val latencyMean: Long? = null,
    val jitter: Long? = null,
    val packetLoss: Double? = null,
    val latencyMedian: Long? = null,
    val packetsSent: Int? = null,
    val packetsReceived: Int? = null,
    val bandwidth: Long? = null,
    val packetsLost: Int? = null,
    val lossRatio: Double? = null,
    val hostnames: String? = null,
    val retries: Int? = null,
    val receivedCount: Int? = null,
    val errorCount: Int? = null,
    val statusCode: Int = -32768,
    val connectTimeMs: Int? = null,
    val tag: String? = null,
    val version: Int? = null,
    val extra: String? = null,
)
