package log

/** Says whether a log level is written (Android's log levels). */
interface LogLevelChecker {
    fun canLog(level: Int): Boolean
}
