package breadcrumbs

import crashlogs.BreadcrumbLogger

/** Stand-in for Crashlytics' breadcrumb source: is handed the logger it writes to. */
interface BreadcrumbSource {
    fun attachLogger(logger: BreadcrumbLogger)
}
