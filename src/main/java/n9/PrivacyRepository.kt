/*
 * Consent is read from the key-value store on each call, never cached.
 */
package n9

import repository.KeyValueRepository

/** The user's data-collection consent, kept in the SDK's key-value store. */
class PrivacyRepository(val keyValues: KeyValueRepository) {
    fun isConsentGiven(): Boolean = keyValues.getBoolean("gdpr_consent_given")
}
