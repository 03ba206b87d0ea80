/*
 * Reads two string preferences shared by SDKs in the same app; the extra getters are aliases that
 * return the same values.
 */
package sdkinsdk

import android.content.SharedPreferences

/**
 * The preferences the SDKs built into one app share to agree which of them runs: the running
 * SDK's id and the comma-separated list of SDK ids found in the app.
 */
class SdkPreferenceRepository(private val preferences: SharedPreferences) {
    fun sharedPreferences(): SharedPreferences = preferences

    fun runningSdkId(): String? = preferences.getString("runningSdkId", null)

    /**
     * Splits the stored text at commas, so a,b gives [a, b]; gives null when the preference is
     * absent.
     */
    fun sdkIdListInTheApp(): MutableList<String>? =
        preferences.getString("sdkInTheAppList", null)?.split(",")?.toMutableList()

    fun preferences(): SharedPreferences = preferences

    fun getRunningSdkId(): String? = runningSdkId()

    fun getStringSdkIdList(): List<String>? = sdkIdListInTheApp()
}
