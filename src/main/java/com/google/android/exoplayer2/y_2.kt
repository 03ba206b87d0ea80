package com.google.android.exoplayer2

import app.location.settings.LocationSettingsDataSource
import app.tabs.TabInfo
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import coveragemap.CoverageMapPresenter

/** Lambda class of several kinds; kind 8 refreshes the coverage-map presenter when location settings change. */
class y_2(private val owner: Any, private val kind: Int) : LocationSettingsDataSource.Listener,
    TabLayoutMediator.TabConfigurationStrategy {
    override fun onLocationSettingsChanged() {
        when (kind) {
            8 -> (owner as CoverageMapPresenter).refreshState()
        }
    }

    /** Kind 6: the main tabs' titles, from the list of TabInfo it was given. */
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        when (kind) {
            6 -> tab.text = (owner as List<*>).let { it[position] as TabInfo }.title
        }
    }
}
