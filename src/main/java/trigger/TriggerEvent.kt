package trigger

/**
 * The events a task's execution or interruption triggers name; config names are matched against
 * these exactly (TriggerTypeParser).
 */
enum class TriggerEvent {
    APP_BUCKET_ACTIVE,
    APP_BUCKET_FREQUENT,
    APP_BUCKET_RARE,
    APP_BUCKET_RESTRICTED,
    APP_BUCKET_WORKING_SET,
    APP_LIFECYCLE,
    APP_BACKGROUND,
    APP_FOREGROUND,
    CONNECTION_CHANGED,
    DEVICE_BOOT,
    DEVICE_SHUTDOWN,
    SCREEN_ON,
    SCREEN_OFF,
}
