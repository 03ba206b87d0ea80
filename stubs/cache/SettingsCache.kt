package cache

import java.io.File

/** Stand-in for Crashlytics' settings cache file. */
class SettingsCache(private val file: File) {
    fun settingsFile(): File = file
}
