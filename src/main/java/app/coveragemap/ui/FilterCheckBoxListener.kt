/*
 * Keeps at least one network generation selected in the filter dialog while mirroring each
 * checkbox into the shared CoverageMapFilterSettings. filterId 0 is the 2G/3G box, 1 is 4G, and
 * any other value is 5G. Unchecking is refused when no other box would remain checked: a warning
 * is shown, the box is re-checked, and the method returns before touching settings. Otherwise the
 * flag is stored and the presenter reapplies the filters.
 */
package app.coveragemap.ui

import android.view.View
import android.widget.CompoundButton
import app.coverage.CoverageMapFilterSettings
import presentation.FilterWarning

class FilterCheckBoxListener(
    val fragment: CardController,
    val filterSettings: CoverageMapFilterSettings,
    val filterId: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton, checked: Boolean) {
        when (filterId) {
            0 -> {
                if (!checked) {
                    val binding = fragment.networkFilterDialogBinding!!
                    // The 5G box counts only while it is visible. With 5G hidden and 4G unchecked,
                    // unchecking 2G/3G is therefore reverted.
                    if (!binding.checkBox4g.isChecked && !(binding.checkBox5g.visibility == View.VISIBLE && binding.checkBox5g.isChecked)) {
                        fragment.presenter.showWarning(FilterWarning.AT_LEAST_ONE_NETWORK)
                        binding.checkBox2g3g.isChecked = true
                        return
                    }
                }
                filterSettings.is2g3gSelected = checked
                fragment.presenter.applyFilters()
            }
            1 -> {
                if (!checked) {
                    val binding = fragment.networkFilterDialogBinding!!
                    if (!binding.checkBox2g3g.isChecked && !(binding.checkBox5g.visibility == View.VISIBLE && binding.checkBox5g.isChecked)) {
                        fragment.presenter.showWarning(FilterWarning.AT_LEAST_ONE_NETWORK)
                        binding.checkBox4g.isChecked = true
                        return
                    }
                }
                filterSettings.is4gSelected = checked
                fragment.presenter.applyFilters()
            }
            else -> {
                if (!checked) {
                    val binding = fragment.networkFilterDialogBinding!!
                    // The 5G branch checks only the 2G/3G and 4G boxes, with no visibility
                    // condition.
                    if (!binding.checkBox2g3g.isChecked && !binding.checkBox4g.isChecked) {
                        fragment.presenter.showWarning(FilterWarning.AT_LEAST_ONE_NETWORK)
                        binding.checkBox5g.isChecked = true
                        return
                    }
                }
                filterSettings.is5gSelected = checked
                fragment.presenter.applyFilters()
            }
        }
    }
}
