package app.ping

/** One answering hop of a traceroute: its address, its number, and whether it is the target. */
class TracerouteHop(
    val address: String,
    val isDestination: Boolean,
    val hopNumber: Int,
    val packetCount: Int,
    private val maskedAddress: String,
) {
    /** The hop's address as stored, masked as the config asks. */
    fun ipAddress(): String = maskedAddress
}
