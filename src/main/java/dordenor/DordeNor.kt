package dordenor

import logging.ConsoleLogger
import org.koin.core.logger.Level as LogLevel
import logging.Logger

/**
 * Koin logger that forwards warnings and errors to [ConsoleLogger].
 * Debug and info messages are dropped; the no-argument form logs nothing at all.
 */
class DordeNor private constructor(@JvmField val mode: Int, level: LogLevel) : Logger(level) {

    constructor(level: LogLevel) : this(0, level)
    constructor() : this(1, LogLevel.NONE)

    override fun log(level: LogLevel, msg: String) {
        // Only mode 0 logs; the no-argument constructor sets mode 1, which matches no branch, so
        // every message is dropped.
        when (mode) {
            0 -> {
                when (level) {
                    // Debug and info are always dropped.
                    LogLevel.DEBUG, LogLevel.INFO -> {
                    }
                    LogLevel.WARNING -> ConsoleLogger.warn(TAG, msg)
                    LogLevel.ERROR -> ConsoleLogger.error(TAG, msg)
                    else -> ConsoleLogger.error(TAG, msg)
                }
            }
        }
    }

    companion object {
        private const val TAG = "[Koin]"
    }
}
