package commands

import locator.ServiceLocator
import app.sdk.Command

/**
 * Notifies the SDK that the host app came to the foreground or went to
 * the background, and notifies every registered trigger.
 */
data class SetAppVisibilityCommand(
    val serviceLocator: ServiceLocator,
    val appVisible: Boolean,
) : Command {
    /**
     * Visibility is set, the matching change flag raised, and triggers notified while holding the
     * trigger list lock.
     */
    override fun run() {
        "Set App is visible to $appVisible"
        val repo = serviceLocator.appVisibilityRepository()
        repo.appVisible = appVisible
        if (appVisible) {
            // These change flags are only ever set to true here; nothing in this command clears
            // them.
            repo.visibilityChangedToVisible = true
            synchronized(repo.triggers) {
                for (trigger in repo.triggers) trigger.evaluate()
            }
        } else {
            repo.visibilityChangedToHidden = true
            synchronized(repo.triggers) {
                for (trigger in repo.triggers) trigger.evaluate()
            }
        }
    }
}
