/*
 * Acts as a location-settings listener and a tab configuration strategy at once, choosing its
 * behaviour by kind and casting owner to what that kind expects. A kind that does not match a
 * method does nothing there. Kind 9 publishes a new UiState after refreshing, while kind 8 only
 * refreshes.
 */
package com.google.android.exoplayer2

import app.location.settings.LocationSettingsDataSource
import app.map.MapPresenter
import app.map.UiState
import app.tabs.TabInfo
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import coveragemap.CoverageMapPresenter

/** Lambda class of several kinds; kinds 8 and 9 refresh the coverage-map and results-map presenters when location settings change. */
class y_2(private val owner: Any, private val kind: Int) : LocationSettingsDataSource.Listener,
    TabLayoutMediator.TabConfigurationStrategy {
    override fun onLocationSettingsChanged() {
        when (kind) {
            8 -> (owner as CoverageMapPresenter).refreshState()
            9 -> (owner as MapPresenter).run {
                refreshState()
                publish(UiState(state))
            }
        }
    }

    /** Kind 6: the main tabs' titles, from the list of TabInfo it was given. */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        when (kind) {
            6 -> tab.text = (owner as List<*>).let { it[position] as TabInfo }.title
        }
    }
}
