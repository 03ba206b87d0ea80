/*
 * Copies the operator network stored as the checked radio button's tag into the filter settings,
 * then reapplies the filters. A radioId of -1, sent when the group is cleared, and a button
 * without a tag both leave the settings unchanged.
 */
package app.coveragemap.ui

import android.widget.RadioButton
import android.widget.RadioGroup
import app.coverage.CoverageMapFilterSettings
import meteor.test.and.grade.internet.connection.speed.feature.coveragemap.domain.OperatorNetwork

class OperatorRadioListener(
    val filterSettings: CoverageMapFilterSettings,
    val fragment: CardController
) : RadioGroup.OnCheckedChangeListener {

    override fun onCheckedChanged(radioGroup: RadioGroup, radioId: Int) {
        if (radioId == -1) {
            return
        }
        val radio = radioGroup.findViewById<RadioButton>(radioId)
        val selectedNetwork = radio.tag as OperatorNetwork?
        if (selectedNetwork != null) {
            filterSettings.selectedNetworkId = selectedNetwork.networkId
            fragment.presenter.applyFilters()
        }
    }
}
