/*
 * Carries a caught exception as a ConsentStore subtype, the counterpart of Success.
 */
package app.netconfig

import consent.ConsentStore

data class Failure(val exception: Exception) : ConsentStore()
