/*
 * Drives the coverage tab of MainActivity against a local CoverageServer, whose URL is passed
 * through the meteor.coverage.url system property. Each test opens the activity, selects the third
 * tab and polls with settle, because map, tile and search work finishes on other threads. setUp
 * grants location permissions unless a test denies them. tearDown stops the server, clears the
 * property and stops Koin, so the next test's activity starts without an existing global context.
 */
package app.coveragemap.ui

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import com.google.android.material.tabs.TabLayout
import meteor.test.and.grade.internet.connection.speed.R
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import servers.maps.CoverageServer

/** The coverage tab lists the server's operators, its filters change the tile requests (one network type stays), a city search moves the camera, locate-me follows the fresh fix, retry works once the server is up, and a refused permission is not asked again. */
@RunWith(RobolectricTestRunner::class)
class CardControllerTest {
    /**
     * lateinit and var because retryOnceTheServerIsUp replaces it with a new server on the same
     * port.
     */
    private lateinit var server: CoverageServer

    @Before
    fun setUp() {
        // Port 0 takes any free port, and the property is set before any activity is built.
        server = CoverageServer.start(0)
        System.setProperty("meteor.coverage.url", server.url())
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("meteor.coverage.url")
        GlobalContext.stopKoin()
    }

    private fun open(): CardController {
        // animations off, as for UI tests on a device: the speed page's meteors run on
        android.animation.ValueAnimator.setDurationScale(0f)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        // Index 2 is the third tab, which hosts the CardController fragment found below.
        tabs.selectTab(tabs.getTabAt(2))
        shadowOf(Looper.getMainLooper()).idle()
        // first() throws if no CardController is attached yet.
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CardController>().first()
        settle { fragment.map != null }
        return fragment
    }

    /** Runs the main looper (and waits for background work) until the condition holds. */
    private fun settle(condition: () -> Boolean) {
        // 200 rounds with 25 ms sleeps bound the wait at about 5 s plus idling time; after that
        // the test fails.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        throw AssertionError("condition not reached")
    }

    @Test
    fun operatorsFiltersAndTiles() {
        val fragment = open()
        val binding = fragment.binding!!
        binding.statusHolder.operatorsButton.performClick()
        // Four children: All plus the three operators the server lists.
        settle { (fragment.networkFilterDialogBinding?.operatorsRadioGroup?.childCount ?: 0) == 4 }
        val dialog = fragment.networkFilterDialogBinding!!
        val names = (0 until dialog.operatorsRadioGroup.childCount).map { (dialog.operatorsRadioGroup.getChildAt(it) as RadioButton).text.toString() }
        assertEquals(listOf("All", "Northwind Mobile", "Harbour Telecom", "Meadow Networks"), names)

        // The map asked the tile provider for the visible tiles: every type on, all operators.
        settle { server.requests().any { it.startsWith("/tiles") } }
        // Every tile request so far must carry netwkID=all and 4G.
        assertTrue(server.requests().filter { it.startsWith("/tiles") }.all { it.contains("netwkID=all") && it.contains("4G") })

        // Choosing an operator and dropping 4G changes what the tiles are asked for.
        (dialog.operatorsRadioGroup.getChildAt(2) as RadioButton).performClick()
        settle { server.requests().any { it.startsWith("/tiles") && it.contains("netwkID=23415") } }
        // The pause and the idle let in-flight requests for the operator change land before the
        // count is taken, so only later requests are searched.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        val before = server.requests().size
        dialog.checkBox4g.performClick()
        // a tile request of the earlier filters may still come in, so the first one without 4G is taken
        settle { server.requests().drop(before).any { it.startsWith("/tiles") && !it.contains("4G") } }
        val tile = server.requests().drop(before).first { it.startsWith("/tiles") && !it.contains("4G") }
        // Dropping 4G keeps the chosen operator and leaves 3G in the request.
        assertTrue(tile, tile.contains("netwkID=23415") && !tile.contains("4G") && tile.contains("3G"))
        assertEquals("Harbour Telecom", binding.statusHolder.operatorName.text.toString())

    }

    @Test
    fun citySearchMovesTheCamera() {
        val fragment = open()
        val binding = fragment.binding!!
        binding.locationSearchButton.performClick()
        // The adapter appears only once the search has been opened, so the test waits for it.
        settle { binding.citySearchView.adapter != null }
        binding.citySearchView.setText("Berl")
        // Suggestions for "Berl" arrive asynchronously, so the test waits until the adapter has at
        // least one.
        settle { binding.citySearchView.adapter.count > 0 }
        binding.citySearchView.showDropDown()
        settle { binding.citySearchView.isPopupShowing }
        // Selecting row 0 and completing acts like the user picking the first suggestion.
        binding.citySearchView.listSelection = 0
        binding.citySearchView.performCompletion()
        // Latitude above 52 and longitude 13.405 within 0.001 match Berlin (52.52, 13.405).
        settle { fragment.map!!.cameraPosition.target.latitude > 52 }
        assertEquals(13.405, fragment.map!!.cameraPosition.target.longitude, 0.001)
    }

    @Test
    fun locateMeFollowsTheFreshFix() {
        val fragment = open()
        val locations = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
        // Two fixes in turn, so the camera must follow the second one and not stay on the first.
        for ((latitude, longitude) in listOf(52.52 to 13.405, 48.8566 to 2.3522)) {
            fragment.binding!!.locateMeButton.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).also {
                it.latitude = latitude
                it.longitude = longitude
                // Stamped with the current time so the fix counts as fresh.
                it.time = System.currentTimeMillis()
            })
            // Exact equality, so the camera must centre on the fix itself.
            settle { fragment.map!!.cameraPosition.target.latitude == latitude }
        }
    }

    @Test
    fun retryOnceTheServerIsUp() {
        // Stopping before open makes the first load fail. Restarting on the same port keeps the
        // URL in the property valid for the retry.
        val port = server.port()
        server.stop()
        val fragment = open()
        val binding = fragment.binding!!
        settle { binding.statusHolder.errorHolder.visibility == View.VISIBLE }
        server = CoverageServer.start(port)
        binding.statusHolder.retryButton.performClick()
        settle { binding.statusHolder.errorHolder.visibility == View.GONE }
    }

    @Test
    fun aRefusalShowsTheBannerWithoutAskingAgain() {
        // Denied before open, so the fragment starts without location permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val fragment = open()
        val activity = shadowOf(fragment.requireActivity())
        // Opening the tab without permission must not trigger a request by itself.
        assertNull(activity.lastRequestedPermission)
        val banner = fragment.binding!!.backgroundLocationPermissionView
        banner.allowButton.performClick()
        // The request made by the allow button, which is answered below.
        val request = activity.lastRequestedPermission
        @Suppress("DEPRECATION")
        fragment.onRequestPermissionsResult(2403, request.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_DENIED })
        shadowOf(Looper.getMainLooper()).idle()
        // assertSame shows no new request was made after the refusal, and the banner stays
        // visible.
        assertSame(request, activity.lastRequestedPermission)
        assertEquals(View.VISIBLE, banner.root.visibility)
    }

    @Test
    fun theLastNetworkTypeStaysChecked() {
        val fragment = open()
        fragment.binding!!.statusHolder.operatorsButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = fragment.networkFilterDialogBinding!!
        // The 5G box is hidden, so only 2G/3G and 4G can be toggled.
        assertEquals(View.GONE, dialog.checkBox5g.visibility)
        // 2G/3G is unchecked first; unchecking 4G would leave none, so 4G stays checked and the
        // warning shows.
        dialog.checkBox2g3g.performClick()
        dialog.checkBox4g.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.checkBox4g.isChecked)
        assertEquals(View.VISIBLE, dialog.filterWarning.visibility)
        assertEquals(fragment.getString(R.string.coverage_at_least_one_network), dialog.filterWarning.text.toString())
        assertEquals("4G", fragment.binding!!.statusHolder.networkTypes.text.toString())
    }
}
