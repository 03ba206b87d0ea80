package commands

import locator.ServiceLocator
import app.sdk.Command

/**
 * Stores the user's GDPR consent decision, then starts or stops data
 * collection accordingly.
 */
data class SetCollectionConsentCommand(
    val serviceLocator: ServiceLocator,
    val consentGiven: Boolean,
) : Command {
    override fun run() {
        val hasConsent = consentGiven
        "Set collection consent to $hasConsent"
        val sl = serviceLocator
        // Consent is persisted before collection starts or stops, so later initialisation sees the
        // new value.
        sl.privacyRepository().keyValues.putBoolean("gdpr_consent_given", hasConsent)
        if (hasConsent) {
            // Action 2 starts collection; 3 falls to the stop branch.
            MultiActionCommand(sl, 2).run()
        } else {
            MultiActionCommand(sl, 3).run()
        }
    }
}
