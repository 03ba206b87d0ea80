/*
 * Wraps a MappedConfig as the successful ConsentStore subtype, the counterpart of Failure.
 */
package app.netconfig

import consent.ConsentStore

data class Success(val config: MappedConfig) : ConsentStore()
