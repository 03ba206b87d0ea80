package crashsettings

/** Stand-in for Crashlytics' settings controller (Firebase Crashlytics needs Google's servers). */
class SettingsController(
    val settingsSpi: Any?, val requestData: Any?, val settingsParser: Any?, val settingsCache: Any?,
    val context: Any?, val settings: Any?, val settingsTask: Any?
)
