package crashsettings

import java.io.IOException
import org.json.JSONObject
import settings.SettingsRequestData

/** Stand-in for Crashlytics' settings request: there is no Crashlytics server, so it always fails. */
class SettingsRequest(url: String, val queryParams: Map<String, String>) {
    val url: Any? = url
    val extra: Any? = HashMap<String, String>()

    fun execute(): Any? = throw IOException("no Crashlytics settings server")

    fun handleResponse(response: Any?): JSONObject? = response as? JSONObject

    companion object {
        @JvmStatic
        fun buildQueryParams(data: SettingsRequestData): Map<String, String> = HashMap()

        @JvmStatic
        fun applyHeaders(request: SettingsRequest, data: SettingsRequestData) {}
    }
}
