/*
 * Formats each ping option as a string that starts with a space, so the parts can be joined
 * straight after the command; Locale.ENGLISH keeps a decimal point in the interval.
 */
package app.ping

import app.netconfig.IcmpTestConfig
import app.util3.PingCommandParts
import java.util.Locale

/** Builds the ping options from the ICMP config: count, packet size, interval and extra arguments. */
class PingCommandBuilder {
    val parts = PingCommandParts()

    fun applyConfig(config: IcmpTestConfig) {
        parts.countArgument = String.format(Locale.ENGLISH, " -c %d", config.testCount)
        parts.sizeArgument = String.format(Locale.ENGLISH, " -s %d", config.testSizeBytes)
        parts.intervalArgument = String.format(Locale.ENGLISH, " -i %.1f", config.testPeriodSeconds)
        // Blank or missing extra arguments leave customArguments null.
        parts.customArguments = config.testArguments?.takeIf { it.isNotBlank() }?.let { " $it" }
        // ping ends by itself after the whole timeout, in whole seconds
        parts.deadlineArgument = String.format(Locale.ENGLISH, " -w %d", maxOf(1L, config.testTimeoutMs / 1000L))
    }
}
