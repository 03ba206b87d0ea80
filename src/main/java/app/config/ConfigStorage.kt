/*
 * Everything lives in one SharedPreferences file, and values are read back on each call rather
 * than cached. The two ids are random UUIDs made on first request and returned unchanged
 * afterwards. applyKey persists the client key and also sets it in SdkSettings' memory, while
 * store only persists it. needsMigration is an in-memory flag that starts false in every process.
 */
package app.config

import android.content.Context
import java.util.UUID
import locator.SdkHolder

/**
 * The task SDK's stored configuration: the client key, the device id and the framework SDK's
 * resettable id, kept in the SDK's own preferences.
 */
object ConfigStorage {
    private const val PREFS = "sdk_config"

    /** True while settings of an older SDK version are still to be moved over. */
    @JvmStatic
    var needsMigration: Boolean = false

    /**
     * MODE_PRIVATE limits the file to this app.
     */
    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun store(context: Context, clientKey: String) {
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so a
        // following read sees the new key.
        prefs(context).edit().putString("client_key", clientKey).apply()
    }

    /** The client key stored at initialisation, or null. */
    @JvmStatic
    fun getStoredKey(): String? = prefs(SdkHolder.serviceLocator.getApplication()).getString("client_key", null)

    /** Stores the key and makes it the SDK's client key. */
    @JvmStatic
    fun applyKey(context: Context, key: String) {
        store(context, key)
        SdkSettings.setClientKey(key)
    }

    /** The device id, made on first use and kept afterwards. */
    @JvmStatic
    fun getDeviceId(context: Context): String {
        val prefs = prefs(context)
        // On the first call there is no stored id, so a fresh UUID is saved together with its
        // creation time; every later call returns that same string.
        return prefs.getString("device_id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("device_id", it).putLong("device_id_time", System.currentTimeMillis()).apply()
        }
    }

    /** When the device id was made (ms since the epoch), or 0 before it exists. */
    @JvmStatic
    fun deviceIdTime(context: Context): Long = prefs(context).getLong("device_id_time", 0L)

    /** The resettable id handed to the framework SDK, made on first use. */
    @JvmStatic
    fun getResettableId(context: Context): String {
        val prefs = prefs(context)
        return prefs.getString("resettable_id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("resettable_id", it).apply()
        }
    }

    /** The initialisation receiver is needed while the user has not given consent. */
    @JvmStatic
    fun isReceiverRequired(context: Context): Boolean = !consent.ConsentStore.hasConsent(context)

    /** The SDK secret is the client key stored at initialisation. */
    fun getSdkSecret(): String? = getStoredKey()
}
