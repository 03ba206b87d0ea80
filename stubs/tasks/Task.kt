package tasks

/** Shortened Play services Task names: the Task stand-in ([BackgroundTask]). */
typealias Task = BackgroundTask
typealias TaskImpl = BackgroundTask
