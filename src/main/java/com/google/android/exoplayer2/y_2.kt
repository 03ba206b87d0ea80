package com.google.android.exoplayer2

import app.location.settings.LocationSettingsDataSource
import coveragemap.CoverageMapPresenter

/** Lambda class of several kinds; kind 8 refreshes the coverage-map presenter when location settings change. */
class y_2(private val owner: Any, private val kind: Int) : LocationSettingsDataSource.Listener {
    override fun onLocationSettingsChanged() {
        when (kind) {
            8 -> (owner as CoverageMapPresenter).refreshState()
        }
    }
}
