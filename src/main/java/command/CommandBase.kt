/*
 * Runs parameter validation ahead of the command's work; a subclass supplies the checks, the work,
 * or both.
 */
package command

import app.sdk.CommandParameters

/**
 * An SDK command run with parameters from a job or an intent: execute validates them first; a
 * command overrides whichever of the two it needs.
 */
abstract class CommandBase<P : CommandParameters>(val serviceLocator: Any) {
    open fun validateParameters(commandParameters: P) {}

    /**
     * An override of execute that does not call super.execute skips validateParameters.
     */
    open fun execute(commandParameters: P) {
        validateParameters(commandParameters)
    }
}
