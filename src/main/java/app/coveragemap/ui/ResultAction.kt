/*
 * Hides the location-disabled card on the held CardController when location is enabled, and shows
 * the message otherwise. Index 0 reads the flag by casting the condition to
 * CoverageMapLocationAction, while any other index casts it to SpeedTestState; a mismatched type
 * throws ClassCastException.
 */
package app.coveragemap.ui

import banner.ConsentStore
import coveragemap.CoverageMapLocationAction
import coveragemap.SpeedTestState

class ResultAction(
    private val condition: ConsentStore,
    private val host: CardController,
    private val index: Int
) : Function0<Unit> {
    override operator fun invoke(): Unit = when (index) {
        0 -> {
            if ((condition as CoverageMapLocationAction).isLocationEnabled) {
                host.hideLocationDisabledCard()
            } else {
                CardController.showLocationDisabledMessage(host)
            }
        }
        else -> {
            if ((condition as SpeedTestState).isLocationEnabled) {
                host.hideLocationDisabledCard()
            } else {
                CardController.showLocationDisabledMessage(host)
            }
        }
    }
}
