/*
 * Drives MainActivity's map tab under Robolectric against the app's own database, with location
 * and permission state set through Robolectric shadows. setUp stores three results through the DAO
 * before each test. open builds the activity and switches to the map tab. settle advances the main
 * looper until a condition holds, because markers and header stats arrive asynchronously. Each
 * test then reads the GoogleMap held by the fragment's map controller, or the fragment's views,
 * and tearDown stops Koin and closes the database. Permissions and the location switch are always
 * set before the step that reads them.
 */
package ui.map

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.result.SpeedTestResult
import app.speedtest.database.SpeedTestDao
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import di.Injector
import com.google.android.material.tabs.TabLayout
import meteor.test.and.grade.internet.connection.speed.R
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preferences.PreferencesManager

/** The results map shows a marker per stored result and the header stats, keeps the filter, asks for the location permission (2402), follows the location switch and shows its markers after a relaunch. */
@RunWith(RobolectricTestRunner::class)
class MapFragmentTest {
    /**
     * Runs before each test and stores three results with distinct places, network types and
     * download speeds; the header and filter assertions below are computed from these values.
     */
    @Before
    fun setUp() {
        SpeedTestDatabase.instance = null
        val dao = Injector.get(SpeedTestDao::class.java) as SpeedTestDao
        // Three tests at three places: one on mobile data, two on Wi-Fi; download speeds differ.
        listOf(Triple(52.52, 13.405, 0), Triple(48.8566, 2.3522, 1), Triple(51.5074, -0.1278, 1)).forEachIndexed { i, (lat, lng, type) ->
            dao.insertAdapter.insert(SpeedTestResult().apply {
                name = "test $i"
                // Each result is i+1 seconds old (1 s, 2 s and 3 s before now), so all lie in the
                // past and no two share a time.
                timeMillis = System.currentTimeMillis() - 1000L * (i + 1)
                latitude = lat
                longitude = lng
                // Type 0 on the first result and 1 on the other two gives the header's 1 of 3 =
                // 33% cell and 2 of 3 = 67% Wi-Fi, as asserted in markersHeaderStatsAndFilter.
                networkTypeInt = type
                // Downloads are 1000, 2000 and 3000, so the best filter keeps only the third
                // result, the one at latitude 51.5074.
                downloadSpeedTrimmed = 1000L * (i + 1)
                uploadSpeedTrimmed = 500L
                minMedianLatency = 30L
            })
        }
    }

    /**
     * Runs after each test: Koin is stopped so the next test's application can start it again, and
     * the database is closed and its singleton cleared so no open instance carries over.
     */
    @After
    fun tearDown() {
        GlobalContext.stopKoin()
        SpeedTestDatabase.instance?.close()
        SpeedTestDatabase.instance = null
    }

    /**
     * Builds MainActivity and runs it through its lifecycle to resumed, selects the second tab and
     * runs pending main-thread work; first() throws if no MapFragment has been added by then.
     */
    private fun open(): MapFragment {
        // animations off, as for UI tests on a device: the speed page's meteors run on
        android.animation.ValueAnimator.setDurationScale(0f)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        tabs.selectTab(tabs.getTabAt(1))
        // Lets posted work, such as adding the tab's fragment, run before the fragment list is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.fragments.filterIsInstance<MapFragment>().first()
    }

    /**
     * Each round advances Robolectric's main-looper clock by 100 ms, running the tasks that fall
     * due, and then checks the condition; after 200 rounds (20 s of looper time) it fails with
     * AssertionError. settle { true } is therefore a single 100 ms advance.
     */
    private fun settle(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            if (condition()) return
            // The real sleep gives work on other threads time to post its results to the main
            // looper before the next round; at most about 5 s of real time is spent sleeping.
            Thread.sleep(25)
        }
        throw AssertionError("condition not reached")
    }

    @Test
    fun markersHeaderStatsAndFilter() {
        val app = RuntimeEnvironment.getApplication()
        // Granted before open, so the fragment starts with location access instead of the
        // permission overlay that withoutPermissionTheOverlayAsksForIt waits for.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val fragment = open()
        // A lambda, because googleMap may still be null until the map is ready, and each settle
        // must read it afresh.
        val map = { fragment.getMapController().googleMap }
        settle { map()?.markers?.size == 3 }
        val root = fragment.requireView()
        // Awaited on its own because the header stats can arrive after the markers; once
        // testsValue reads 3, the other stats are read at once.
        settle { root.findViewById<android.widget.TextView>(R.id.testsValue).text.toString() == "3" }
        // Three distinct coordinates give 3 places.
        assertEquals("3", root.findViewById<android.widget.TextView>(R.id.placesValue).text.toString())
        assertEquals("33%", root.findViewById<android.widget.TextView>(R.id.percentCellValue).text.toString())
        assertEquals("67%", root.findViewById<android.widget.TextView>(R.id.percentWifiValue).text.toString())

        // The best filter keeps the single marker with the largest download (3000, at 51.5074),
        // and the choice is kept in the preferences as 1.
        root.findViewById<View>(R.id.tvBestResult).performClick()
        settle { map()?.markers?.size == 1 }
        assertEquals(51.5074, map()!!.markers[0].position.latitude, 1e-6)
        assertEquals(1, PreferencesManager.getPreferences().getInt("pref_map_filter", 0))

        // Locate me: the camera goes where Android's LocationManager says the device is.
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Location must be on and a fix simulated before the click, so LocationManager has a
        // position to report when locate me asks for one.
        shadowOf(lm).setLocationEnabled(true)
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 45.764; longitude = 4.8357; time = System.currentTimeMillis() }
        shadowOf(lm).simulateLocation(here)
        root.findViewById<View>(R.id.fabLocation).performClick()
        settle { map()!!.cameraPosition.target.latitude == 45.764 }
    }

    /**
     * No permission is granted here, so the overlay shows. Robolectric records the permission
     * request made by the overlay's button but never answers it, so the test delivers the result
     * itself.
     */
    @Test
    fun withoutPermissionTheOverlayAsksForIt() {
        val fragment = open()
        val root = fragment.requireView()
        settle { root.findViewById<View>(R.id.layoutNoPermission).visibility == View.VISIBLE }
        root.findViewById<View>(R.id.button).performClick()
        settle { shadowOf(fragment.requireActivity()).lastRequestedPermission != null }
        val request = shadowOf(fragment.requireActivity()).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))

        // Granted in the shadow as well as in the result array, so any later permission check
        // agrees with the answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        // The all-zero IntArray means every permission was granted, because
        // PackageManager.PERMISSION_GRANTED is 0.
        @Suppress("DEPRECATION")
        fragment.onRequestPermissionsResult(2402, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        settle { root.findViewById<View>(R.id.layoutNoPermission).visibility == View.GONE }
        // Once permission is granted, the three markers load as in the permitted case.
        settle { fragment.getMapController().googleMap?.markers?.size == 3 }
    }

    /**
     * With the database emptied, the best and worst filters must show no marker and must not
     * throw.
     */
    @Test
    fun bestAndWorstWithNoTestShowNoMarker() {
        val dao = Injector.get(SpeedTestDao::class.java) as SpeedTestDao
        // Removes every stored result; all seeded times are after 0, so getTestsAfter(0L) returns
        // them all.
        dao.getTestsAfter(0L).forEach { dao.deleteTest(it as SpeedTestResult) }
        // a crash on the main thread (in the markers' coroutine) is kept here instead of ending the app
        val crashes = ArrayList<Throwable>()
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        thread.setUncaughtExceptionHandler { _, e -> crashes.add(e) }
        try {
            val fragment = open()
            val root = fragment.requireView()
            for (filter in listOf(R.id.tvBestResult, R.id.tvWorstResult)) {
                root.findViewById<View>(filter).performClick()
                // Five settles whose condition always holds give 500 ms of looper time for the
                // filter's work before the marker count is read.
                repeat(5) { settle { true } }
                // The !! also requires the map to be ready; a null map fails here.
                assertEquals(0, fragment.getMapController().googleMap!!.markers.size)
            }
        } finally {
            // Restored in finally, so a failed assertion does not leave the collecting handler on
            // the test thread.
            thread.uncaughtExceptionHandler = handler
        }
        // Checked after the handler is restored, so any captured crash fails the test and the list
        // shows it.
        assertEquals(listOf<Throwable>(), crashes)
    }

    /**
     * With location on at open, the GPS overlay stays hidden; after location is switched off, the
     * test sends the providers-changed broadcast itself and waits for the overlay.
     */
    @Test
    fun switchingLocationOffShowsTheGpsOverlay() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setLocationEnabled(true)
        val root = open().requireView()
        // One 100 ms advance, so the overlay's initial state is applied before it is read.
        settle { true }
        assertEquals(View.GONE, root.findViewById<View>(R.id.layoutGpsSwitchedOn).visibility)
        shadowOf(lm).setLocationEnabled(false)
        app.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        settle { root.findViewById<View>(R.id.layoutGpsSwitchedOn).visibility == View.VISIBLE }
    }

    /**
     * Opens MainActivity twice. The second activity's map is taken from the MapView inside
     * mapContainer, so the markers and camera are checked on the map that activity displays.
     */
    @Test
    fun afterARelaunchTheMapShowsTheMarkersAndLocateMeMovesIt() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val first = open()
        // The first activity finishes loading its markers before the relaunch.
        settle { first.getMapController().googleMap?.markers?.size == 3 }
        val root = open().requireView()
        val container = root.findViewById<ViewGroup>(R.id.mapContainer)
        val mapView = (0 until container.childCount).map { container.getChildAt(it) }.filterIsInstance<MapView>().first()
        var shown: GoogleMap? = null
        // getMapAsync hands back that MapView's GoogleMap once it is ready; shown stays null until
        // then.
        mapView.getMapAsync { shown = it }
        settle { shown?.markers?.size == 3 }
        // the camera goes to a result 300 ms after the markers; then locate me moves it
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))

        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setLocationEnabled(true)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 45.764; longitude = 4.8357; time = System.currentTimeMillis() })
        root.findViewById<View>(R.id.fabLocation).performClick()
        settle { shown!!.cameraPosition.target.latitude == 45.764 }
    }
}
