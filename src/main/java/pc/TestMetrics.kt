/*
 * Accumulates one speed test's results field by field as job results arrive. Every field is
 * mutable and starts at a not-measured or empty value.
 */
package pc

/**
 * Values collected from the SDK's job results during one speed test. Speeds are in kbps (as
 * AppUtils.showSpeedOnCircle shows them) and ping in ms; -1 marks a value not measured yet.
 */
class TestMetrics {
    var server: String = ""
    var ping: Long = -1
    var ip: String = ""
    var client: String = ""
    var clientType: String = ""
    var downloadSpeed: Long = -1
    var uploadSpeed: Long = -1
    /** Bytes the download and the upload moved. */
    var downloadSize: Long = 0
    /**
     * Sizes start at 0, not -1, so an untouched size reads as zero bytes.
     */
    var uploadSize: Long = 0
    var provider: String = ""
    var success: Boolean = false
    var myIp: String = ""
    var carrierId: String = ""
    var main: Long = 0
    var hasTrigger: Boolean = false
    var wifiName: String = ""
    var assistCount: Int = 0
    var ssid: String = ""
    var hasLocation: Boolean = false
    var altitude: Int = 0

    /**
     * Prints only a subset of the fields, not all of them.
     */
    override fun toString(): String =
        "TestMetrics(server=$server, ping=$ping, downloadSpeed=$downloadSpeed, uploadSpeed=$uploadSpeed, ip=$ip, myIp=$myIp, ssid=$ssid)"
}
