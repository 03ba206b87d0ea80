/*
 * Gives the trigger framework the network-generation category, one event per
 * NetworkGenerationTriggerType entry in declaration order, and an mmWave check read afresh from
 * the telephony provider's NR state resolver on each call.
 */
package trigger

import telephony.TelephonyDataProvider

/** The network generation (2G to 5G); its telephony listener calls evaluate() on changes. */
class NetworkGenerationDataSource(val telephonyProvider: TelephonyDataProvider) : TriggerDataSource() {
    override val category: TriggerCategory = TriggerCategory.NETWORK_GENERATION_TRIGGER
    override val triggerTypes: List<TriggerEvent> = NetworkGenerationTriggerType.values().map { it.triggerType }

    fun isMmWaveEnabled(): Boolean = telephonyProvider.nrStateResolver.isMmWave()
}
