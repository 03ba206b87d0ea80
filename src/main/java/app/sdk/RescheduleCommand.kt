package app.sdk

import command.CommandBase
import locator.SdkHolder

/**
 * Takes JobCommandParameters, whose bundle holds the job's transient extras.
 */
class RescheduleCommand(serviceLocator: SdkHolder) : CommandBase<JobCommandParameters>(serviceLocator) {
    override fun execute(commandParameters: JobCommandParameters) {
        // This command does no work of its own.
    }
}
