package logging

import org.koin.core.logger.Level as LogLevel

open abstract class Logger(val level: LogLevel) {
    abstract fun log(entryLevel: LogLevel, message: String)

    /**
     * An entry is logged when its level is at least the logger's threshold.
     */
    fun isLoggable(lvl: LogLevel): Boolean{
        return this.level <= lvl
    }
}
