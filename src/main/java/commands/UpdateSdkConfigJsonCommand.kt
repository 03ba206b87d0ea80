package commands

import locator.ServiceLocator
import app.sdk.Command

/**
 * Passes a new SDK config JSON string to the task manager.
 */
data class UpdateSdkConfigJsonCommand(
    val serviceLocator: ServiceLocator,
    val configJson: String,
) : Command {
    override fun run() {
        // The JSON string is passed on unchanged; no parsing happens here.
        serviceLocator.taskManager().updateConfig(configJson)
    }
}
