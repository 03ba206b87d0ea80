package app.result

/** What the ICMP job measured: ping settings and results, then the traceroute's; -32768 or null marks a value not measured. */
data class IcmpTestResult(
    val testCount: Int = 0,
    val testSize: Int = 0,
    val testPeriod: Int = 0,
    val testArguments: String? = null,
    val testStatus: Int = -32768,
    val testServer: String = "",
    val maxLatency: Double? = null,
    val minLatency: Double? = null,
    val avgLatency: Double? = null,
    val packetsSent: Int? = null,
    val packetsLost: Int? = null,
    val packetLossPercent: Double? = null,
    val packetSize: Int? = null,
    val tracerouteStatus: Int? = null,
    val tracerouteHops: String? = null,
    val tracerouteHopCount: Int? = null,
    val traceroutePacketCount: Int = 0,
    val tracerouteTestPeriod: Int = 0,
    val tracerouteMaxHops: Int = 0,
    val tracerouteNodeTimeoutMs: Int = 0,
    val tracerouteIpMaskCount: Int = 0,
)
