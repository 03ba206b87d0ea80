package crashlogs

/** Stand-in for Crashlytics' log write: nothing keeps the line. */
class LogWriteTask(val controller: BreadcrumbLogger.Controller, val timestamp: Long, val message: String) : Runnable {
    override fun run() {}
}
