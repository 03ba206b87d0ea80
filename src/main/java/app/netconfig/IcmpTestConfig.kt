/*
 * Holds ICMP and traceroute test settings as immutable values and derives second-based periods
 * from the millisecond periods.
 */
package app.netconfig

data class IcmpTestConfig(
    val testUrl: String,
    val testServers: List<String>,
    val testCount: Int,
    val testTimeoutMs: Long,
    val testSizeBytes: Int,
    val testPeriodMs: Int,
    val testArguments: String?,
    val tracerouteEnabled: Boolean,
    val tracerouteTestPeriodMs: Int,
    val tracerouteNodeTimeoutMs: Int,
    val tracerouteMaxHopCount: Int,
    val tracerouteTestTimeoutMs: Int,
    val tracerouteTestCount: Int,
    val tracerouteIpMaskHopCount: Int,
    val tracerouteIpV4Mask: String,
    val tracerouteIpV6Mask: String,
    val tracerouteFirstHopWifi: Int,
    val tracerouteFirstHopCellular: Int,
    val tracerouteInternalAddressForWifiEnabled: Boolean,
    val tracerouteInternalAddressForCellularEnabled: Boolean,
) {
    /**
     * Float division keeps fractions, so 1500 ms gives 1.5 seconds where integer division would
     * give 1. Being body properties, these are left out of equals and hashCode.
     */
    val testPeriodSeconds = testPeriodMs / 1000f
    val tracerouteTestPeriodSeconds = tracerouteTestPeriodMs / 1000f
}
