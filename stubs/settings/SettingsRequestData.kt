package settings

/** Stand-in for Crashlytics' settings request data. */
class SettingsRequestData(val instanceId: String?)
