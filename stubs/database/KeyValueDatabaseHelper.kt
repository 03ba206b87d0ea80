package database

import org.json.JSONObject

/** Stand-in for Crashlytics' settings parser: reads the expiry it was given. */
class KeyValueDatabaseHelper {
    class Settings(val expiresAtMillis: Long, val appData: Any?)

    fun parseSettings(json: JSONObject): Settings = Settings(json.optLong("expires_at"), json.optJSONObject("app"))
}
