/*
 * Builds one ServiceLocator when the object is first used, and all three accessors return it.
 * activeTasksRepository needs attach to have run first, because the repository's database helper
 * reads the application.
 */
package locator

/**
 * Holds the task SDK's one service locator; callers reach it as serviceLocator, instance or
 * locator.
 */
object SdkHolder {
    @JvmStatic
    val serviceLocator: ServiceLocator = ServiceLocator()

    @JvmStatic
    val instance: ServiceLocator
        get() = serviceLocator

    @JvmStatic
    val locator: ServiceLocator
        get() = serviceLocator

    @JvmStatic
    val activeTasksRepository: app.taskstatus.ActiveTasksRepository
        get() = serviceLocator.activeTasksRepository()
}
