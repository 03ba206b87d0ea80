/*
 * Handles taps on the coverage map screen, with one integer code per control choosing the
 * response. Most codes forward an action to the controller's presenter. Code 1 shrinks the search
 * button, flips in the search card and collapses the status card, and AnimationEndListener settles
 * each view's visibility when its animation ends. Codes 4 and 7 work as a pair: 4 slides the
 * location permission views by the background panel's height and arms the map image with a code 7
 * listener, and 7 slides them by the negated height and clears that listener.
 */
package app.coveragemap.ui

import android.view.View
import app.analytics.AnalyticsTracker
import app.coverage.City
import app.coverage.CoverageMapFilterSettings
import common.ConnectionTextFormatter
import presentation.CoverageMapAction
import presentation.OpenOperators
import utils.BundleUtils

class ClickListener(val fragment: CardController, val action: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            1 -> {
                val layoutSearch = fragment.binding!!
                val presenter = fragment.presenter
                layoutSearch.locationSearchButton.apply {
                    // A disabled button no longer delivers taps, so no second suggestion load
                    // starts during the 400 ms shrink; the code 0 end listener then hides the
                    // button.
                    isEnabled = false
                    BundleUtils.launch(ConnectionTextFormatter.scopeOf(presenter)) {
                        loadLocationSuggestions(
                            presenter
                        )
                    }
                }
                layoutSearch.locationSearchButton.animate()
                    .scaleX(0F)
                    .scaleY(0F)
                    .alpha(0F)
                    .setDuration(400L)
                    .setListener(AnimationEndListener(fragment, 0))
                layoutSearch.searchCard.apply {
                    visibility = View.VISIBLE
                    // The card starts edge-on at -90 degrees about the X axis and flips flat over
                    // 200 ms; the code 1 end listener then keeps it visible and enables it.
                    rotationX = -90F
                    animate()
                        .rotationX(0F)
                        .setDuration(200L)
                        .setListener(AnimationEndListener(fragment, 1))
                }
                // Collapses and fades the status card over the same 200 ms as the search card
                // flip, after which code 2 hides it.
                layoutSearch.statusHolder.card.animate()
                    .scaleY(0F)
                    .alpha(0F)
                    .setDuration(200L)
                    .setListener(AnimationEndListener(fragment, 2))
            }
            8 -> fragment.presenter.handleAction(CoverageMapAction.HIDE_SEARCH)
            2 -> {
                AnalyticsTracker.INSTANCE.trackEvent("tap_change_operators_generations")
                val presenter = fragment.presenter
                // With location permission, the presenter gets the current filter settings and
                // city list to open operators; without it, only the bare OPEN_OPERATORS action is
                // sent.
                if (presenter.permissionChecker.hasLocationPermission()) {
                    val cityList: ArrayList<City> = presenter.cityList
                    val filterSettings: CoverageMapFilterSettings = presenter.filterSettings
                    presenter.handleAction(OpenOperators(filterSettings, cityList))
                } else {
                    presenter.handleAction(CoverageMapAction.OPEN_OPERATORS)
                }
            }
            4 -> {
                val binding = fragment.binding!!
                binding.locationPermissionMapImage.setOnClickListener(
                    ClickListener(
                        fragment, 7
                    )
                )
                // The offset is the panel's measured height, for example 240 px; code 7 passes
                // -240 for the same panel height.
                val translation: Float = binding.backgroundLocationPermissionView.root.height.toFloat()

                fragment.slideView(binding.backgroundLocationPermissionView.root, translation)
                fragment.slideView(binding.locationPermissionMapImage, translation)
                fragment.slideView(binding.coverageMapLegend.root, translation)
                fragment.slideView(binding.locateMeButton, translation)
                fragment.slideView(binding.locationSearchButton, translation)
            }
            5 -> fragment.presenter.handleAction(CoverageMapAction.DISMISS_PROMPT)
            0 -> fragment.presenter.onRetry()
            6 -> {
                fragment.filtersDialog.dismiss()
                // FilterCheckBoxListener reads networkFilterDialogBinding with !!, so any of its
                // callbacks that runs after this point would throw.
                fragment.networkFilterDialogBinding = null
            }
            7 -> {
                val layout = fragment.binding!!
                // With the listener removed, tapping the map image does nothing until code 4 sets
                // it again.
                layout.locationPermissionMapImage.setOnClickListener(null)
                val translation: Float = -layout.backgroundLocationPermissionView.root.height.toFloat()
                fragment.slideView(layout.backgroundLocationPermissionView.root, translation)
                fragment.slideView(layout.locationPermissionMapImage, translation)
                fragment.slideView(layout.coverageMapLegend.root, translation)
                fragment.slideView(layout.locateMeButton, translation)
                fragment.slideView(layout.locationSearchButton, translation)
            }
            3 -> {
                fragment.presenter.handleAction(CoverageMapAction.CLOSE_CARD)
            }
            else -> {
                // Covers every code not listed above. isExpanded is set to true before
                // OPEN_FILTERS is handled, so the presenter already sees the expanded state.
                if (fragment.presenter.isExpanded) {
                    fragment.presenter.handleAction(CoverageMapAction.CLOSE_FILTERS)
                } else {
                    fragment.presenter.isExpanded = true
                    fragment.presenter.handleAction(CoverageMapAction.OPEN_FILTERS)
                }
            }
        }
    }
}
