/*
 * Starts and stops a data-collection SDK through a shared service locator. Initialization attaches
 * the application to the locator and tries to fetch key material using a built-in encrypted value.
 * It resumes stored work when consent was given earlier, picks the client and api keys from the
 * fetch outcome and, when the SDK is enabled, submits data on a new thread. Start and stop record
 * consent through the SDK's command layer, first writing the older consent store when storage
 * still needs migration.
 */
package app.telemetry

import android.app.Application
import android.content.Context
import app.config.ConfigStorage
import app.config.SdkSettings
import consent.ConsentStore
import locator.SdkHolder
import app.log.Logger
import app.netconfig.SecretsResult
import app.core.DataSubmitTask
import com.raltatia.sdk.framework.TUException
import commands.MultiActionCommand
import commands.SetCollectionConsentCommand

/**
 * Controls the Raltatia data-collection SDK.
 */
class RaltaTiaSdk(
    private val context: Context,
) : SdkController {

    companion object {
        private const val TAG = "RaltatiaSdk"
        /**
         * This one value serves as both the client key and the api key input below.
         */
        private const val ENCRYPTED_KEY = "0O/qqU2SbYYACBIPMsq2A3r8TCWLdGgdzxD50YyLxXyZ8yiAXxcrGzrd3b1aOUCzYQLn5EKFJ09606CqXTVfyzeKDrYmoQo/JP3xjkGb/1Pmi56whFPP4QKwtizVZ/frO6HjZvLJb41ldSiOtFJqo8z49vLauS8kEvqTzYFmNPwbN71AH0aXFm9EBoVyfCLSa8sSgh8rz26iHTnwdkGqh5pFP56TAXgapzi5bOuVci77WqB9EHcMi9TJGM6YbY49Q/8MChhb700HdjBr0L6OHg1AtvZAY1t17wn5wjD1O/8LnYFxnhSwfkRd5JFYoxzG0sacfHu4+a5+9lfCywYIaBCTGhYrqRJ8s7WHYdlypyw//+BDxcZrJjdUYl+b6SEGXpT1dCqKsnTgCw5hGmKFQYuaKb1htjRUFgN96kr+sABF5PqWJNbnahSS0FG3OS+FCGf93Ys9l8za5ot1VRjdOiRnjLCPGNBsvGLFVbGs0TDHJFDMD7paiM6xRudn2Ne8DPGPliU/pYSVNPuNphUWUBu1ELUK0etdZ8kBqG3XdINbdPPLAav3YY25Y9FsUnk/pNeBbAAYGv7jsYzMPaKhy6cVWf19z0XJyoeAANRI4bXcLOvJAIJeF3YfYeCDi3Fwuv76CYatELhv79RXwzhPjlHlRbbqoHzr2XrgMuivOm2RtMY5lyPOXriObMSpyoKpKkI2gB+Sd4FRdBLJ4nMfLA=="
    }

    override fun initialize() {
        val encryptedClientKey = ENCRYPTED_KEY
        val encryptedApiKey = ENCRYPTED_KEY
        // Any exception from attaching or fetching yields null, which the key selection below
        // treats as having no override.
        val secrets: SecretsResult? = try {
            SdkHolder.serviceLocator.attach(context.applicationContext as Application)
            SdkHolder.serviceLocator.secrets().fetch(encryptedApiKey).result
        } catch (e: Exception) {
            null
        }
        // After a restart with consent given earlier, the stored tasks are scheduled again (the reschedule command)
        // and the SDK's state listeners are told it runs (it follows the app's visibility again).
        if (SdkHolder.serviceLocator.privacyRepository().isConsentGiven()) {
            MultiActionCommand(SdkHolder.serviceLocator, 1).run()
            SdkHolder.serviceLocator.sdkStateListeners().forEach { it.onSdkStarted() }
        }

        val clientKeyOverride = secrets?.clientKey
        val isOverridePresent = !clientKeyOverride.isNullOrBlank()
        // For example, a fetch returning a non-blank clientKey sets the built-in constant as the
        // client key and the fetched apiKey as the api key. A failed fetch or a blank clientKey
        // sets a null client key and the constant as the api key.
        val clientKey = if (isOverridePresent) encryptedClientKey else null
        val apiKey = if (isOverridePresent) secrets?.apiKey else encryptedApiKey
        SdkSettings.setClientKey(clientKey)
        SdkSettings.setApiKey(apiKey)
        val appContext = context.applicationContext
        // Store the client key for later use
        if (!SdkSettings.getClientKey().isNullOrBlank()) {
            SdkSettings.getClientKey()?.let { ConfigStorage.store(appContext, it) }
        }

        // Nothing is submitted without a non-blank api key and an enabled SDK. Only a TUException
        // from building the task or starting the thread is caught and logged, and other errors
        // propagate.
        if (!SdkSettings.getApiKey().isNullOrBlank() && SdkSettings.isEnabled(appContext)) {
            SdkSettings.getApiKey()?.let { storedApiKey ->
                try {
                    Thread(DataSubmitTask(26, appContext, storedApiKey)).start()
                } catch (e: TUException) {
                    Logger.d(TAG, e.exception)
                }
            }
        }

    }

    override fun getDeviceId(): String = ConfigStorage.getDeviceId(context.applicationContext)


    override fun stopCollection() {
        val appContext = context.applicationContext
        // The older consent store is written only while migration is pending, after the
        // application has been attached to the locator.
        if (ConfigStorage.needsMigration) {
            SdkHolder.serviceLocator.attach(appContext.applicationContext as Application)
            ConsentStore.setConsent(appContext, false)
        }
        SdkSettings.logger.stopDataCollection(context.applicationContext)
        SdkHolder.serviceLocator.attach(appContext as Application)
        SetCollectionConsentCommand(SdkHolder.serviceLocator, false).run()
    }

    override fun startCollection() {
        val appContext = context.applicationContext
        if (ConfigStorage.needsMigration) {
            SdkHolder.serviceLocator.attach(appContext.applicationContext as Application)
            ConsentStore.setConsent(appContext, true)
        }
        // Unlike stopCollection, which always runs its command, starting does nothing beyond the
        // migration write when the SDK is disabled.
        if (SdkSettings.isEnabled(context.applicationContext)) {
            SdkSettings.logger.startDataCollection(context.applicationContext)
            SdkHolder.serviceLocator.attach(appContext as Application)
            SetCollectionConsentCommand(SdkHolder.serviceLocator, true).run()
        }
    }
}
