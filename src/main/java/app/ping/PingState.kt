/*
 * Holds the ping state process-wide: the flags are volatile so a write from the timeout thread is
 * seen by the reading thread, and process is the ping started last, which timeoutRunnable
 * destroys. traceHop runs one ping with a fixed TTL, reads all its output, and builds a
 * TracerouteHop from the first From address.
 */
package app.ping

import app.netconfig.IcmpTestConfig
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.InetAddress
import java.util.Locale
import java.util.regex.Pattern

/**
 * The state of the one ping run at a time: finished and timed-out flags, the running process, the
 * timeout that ends it, and one traceroute step.
 */
object PingState {
    @JvmField @Volatile
    var isFinished = false

    @JvmField @Volatile
    var isTimedOut = false

    @Volatile
    lateinit var process: Process

    /** Marks the run timed out and ends the ping process. */
    @JvmField
    val timeoutRunnable = Runnable {
        isTimedOut = true
        isFinished = true
        // isInitialized guards against a timeout that fires before any process was started.
        if (::process.isInitialized) process.destroy()
    }

    private val FROM = Pattern.compile("[Ff]rom ([0-9a-fA-F.:]+)")

    /**
     * Pings url with time-to-live ttl; returns the hop that answered (the target itself, or the
     * router that reported the time exceeded), or null when none answered. Local (private)
     * addresses are skipped unless includeLocal is true.
     */
    @JvmStatic
    fun traceHop(url: String?, ipv6: Boolean, config: IcmpTestConfig, ttl: Int, includeLocal: Boolean?): TracerouteHop? {
        // The per-node timeout goes to -W in whole seconds, at least 1, so 2500 ms gives -W 2;
        // ipv6 switches the command to ping6.
        val command = String.format(
            Locale.ENGLISH, "/system/bin/ping%s -c %d -t %d -W %d %s", if (ipv6) "6" else "",
            config.tracerouteTestCount, ttl, maxOf(1, config.tracerouteNodeTimeoutMs / 1000), url
        )
        val output = try {
            val hopProcess = Runtime.getRuntime().exec(command)
            // Stored so timeoutRunnable can destroy it; readText blocks until the process ends or
            // is destroyed.
            process = hopProcess
            BufferedReader(InputStreamReader(hopProcess.inputStream, "UTF-8")).use { it.readText() }
        } catch (e: Exception) {
            return null
        }
        val matcher = FROM.matcher(output)
        if (!matcher.find()) return null
        // The colon is trimmed because the character class also matches the ':' that ping prints
        // right after the address.
        val address = matcher.group(1)!!.trimEnd(':')
        val isLocal = try { InetAddress.getByName(address).isSiteLocalAddress } catch (e: Exception) { false }
        if (isLocal && includeLocal != true) return null
        // A reply that mentions exceeded came from a router along the way, so only other replies
        // mark the target.
        val destination = !output.contains("exceeded", ignoreCase = true)
        return TracerouteHop(address, destination, ttl, config.tracerouteTestCount, mask(address, ttl, config))
    }

    /** The first tracerouteIpMaskHopCount hops are stored with the config's mask in place of their address. */
    private fun mask(address: String, ttl: Int, config: IcmpTestConfig): String = when {
        // Hops past the mask count keep their real address; with a mask count of 2, hops 1 and 2
        // are masked and hop 3 is not.
        ttl > config.tracerouteIpMaskHopCount -> address
        address.contains(':') -> config.tracerouteIpV6Mask
        else -> config.tracerouteIpV4Mask
    }
}
