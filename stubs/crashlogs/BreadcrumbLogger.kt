package crashlogs

import java.util.concurrent.ExecutorService

/** Stand-in for Crashlytics' breadcrumb logger (Firebase Crashlytics needs Google's servers). */
class BreadcrumbLogger(val core: Core) {
    class Core(val startTime: Long, val controller: Controller)
    class Controller(val worker: ExecutorService)
}
