/*
 * Takes the application from the service locator and passes it, together with the API key, to
 * RatingListener.initialise each time the command runs.
 */
package commands

import android.app.Application
import app.config.ConfigStorage
import bootstrap.RatingListener
import locator.ServiceLocator
import app.sdk.Command

/**
 * Initialises the SDK with the given API key.
 */
data class InitialiseSdkCommand(
    val serviceLocator: ServiceLocator,
    val apiKey: String,
) : Command {
    override fun run() {
        val app: Application = serviceLocator.getApplication()
        "DEVICE_ID_TIME: ${ConfigStorage.deviceIdTime(app)}"
        RatingListener.initialise(app, apiKey)
    }
}
