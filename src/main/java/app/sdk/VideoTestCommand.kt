/*
 * Command that accepts its parameters only when they were built from a Bundle.
 */
package app.sdk

import command.CommandBase
import locator.SdkHolder

class VideoTestCommand(
    serviceLocator: SdkHolder
) : CommandBase<CommandParameters>(serviceLocator) {

    /**
     * Any other CommandParameters subtype fails the cast with ClassCastException.
     */
    override fun validateParameters(commandParameters: CommandParameters) {
        // Only the parameter type is checked
        commandParameters as BundleCommandParameters
    }
}
