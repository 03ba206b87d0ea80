/*
 * The keys are held in memory only, so they are null after a process restart until set again;
 * ConfigStorage keeps the persistent client key. The framework SDK instance is created on first
 * access and shared by analyticsSdk and logger. initReceiver stops its collection on broadcast
 * when consent is absent.
 */
package app.config

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.raltatia.sdk.framework.AnalyticsSDK
import com.raltatia.sdk.framework.SDKStandard
import consent.ConsentStore

/**
 * The task SDK's process-wide settings: the client and api keys set at initialisation and the
 * framework SDK it starts (reached as analyticsSdk, or logger by the collection switches).
 */
object SdkSettings {
    private var clientKey: String? = null
    private var apiKey: String? = null

    /**
     * by lazy synchronizes by default, so first reads that race still create a single SDKStandard.
     */
    @JvmStatic
    val analyticsSdk: AnalyticsSDK by lazy { SDKStandard() }

    /**
     * logger returns the very same instance as analyticsSdk.
     */
    @JvmStatic
    val logger: AnalyticsSDK
        get() = analyticsSdk

    /** Set once the initialisation receiver is registered, so it is registered once per process. */
    @JvmStatic
    var receiverRegistered: Boolean = false

    /** When the framework SDK reports its initialisation complete without consent, collection is stopped. */
    @JvmStatic
    val initReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Consent is read when the broadcast arrives, so consent given before then leaves
            // collection running.
            if (!ConsentStore.hasConsent(context)) {
                analyticsSdk.stopDataCollection(context.applicationContext)
            }
        }
    }

    @JvmStatic
    fun setClientKey(key: String?) {
        clientKey = key
    }

    @JvmStatic
    fun getClientKey(): String? = clientKey

    @JvmStatic
    fun setApiKey(key: String?) {
        apiKey = key
    }

    @JvmStatic
    fun getApiKey(): String? = apiKey

    /**
     * Nothing in this build switches the SDK off for a context: consent is handled by the
     * collection switches and by the framework SDK's own data-collection setting.
     */
    @JvmStatic
    fun isEnabled(context: Context): Boolean = true
}
