package app.coveragemap.ui

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import app.coverage.DeviceInfo
import app.coverage.TileRenderer
import app.coverage.TileUrlBuilder
import app.di2.CoverageTileProvider
import app.di2.TileUrlHolder
import app.location.permission.PermissionChecker
import app.location.settings.LocationSettingsDataSource
import app.network2.NetworkContext
import app.network2.OperatorNetworkParser
import app.coverage.NetworkTypeFormatter
import app.remoteconfig.FirebaseConfigRepository
import com.google.android.gms.location.LocationServices
import coremodule.CoreModule
import coveragemap.CoverageMapPresenter
import datamodule.DataModule
import device.DeviceSdk
import di.Injector
import location.FusedLocationProvider
import maps.GoogleMapManager
import meteor.test.and.grade.internet.connection.speed.R
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.GlobalContext
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import registry.GlobalInjector
import servers.maps.CoverageServer
import ya.c0_2

/** J11: the coverage tab lists the server's operators, its filters change the tile requests, a city search moves the camera, and retry works once the server is up. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CardControllerTest {
    private lateinit var server: CoverageServer

    @Before
    fun setUp() {
        server = CoverageServer.start(0)
        System.setProperty("meteor.coverage.url", server.url())
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val setup = Injector.create(app)
        setup.modules(DataModule.get(), CoreModule.get(), module {
            single { PermissionChecker(androidApplication(), DeviceSdk()) }
            single { FusedLocationProvider(LocationServices.getFusedLocationProviderClient(androidApplication()), get()) }
            single { GoogleMapManager() }
            single { CoverageTileProvider(TileRenderer(TileUrlHolder(TileUrlBuilder(DeviceInfo("1", "device", "robolectric", 35))))) }
            single { LocationSettingsDataSource(androidApplication()) }
            viewModel {
                CoverageMapPresenter(get(), get(), NetworkContext(androidApplication()), NetworkTypeFormatter(1),
                    NetworkTypeFormatter(0), OperatorNetworkParser(OkHttpClient(), c0_2()), get(), get<FirebaseConfigRepository>())
            }
        })
        GlobalInjector.INSTANCE.start(setup)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("meteor.coverage.url")
        GlobalContext.stopKoin()
    }

    private fun open(): CardController {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        val fragment = CardController()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        settle { fragment.map != null }
        return fragment
    }

    /** Runs the main looper (and waits for background work) until the condition holds. */
    private fun settle(condition: () -> Boolean) {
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
        settle { (fragment.networkFilterDialogBinding?.operatorsRadioGroup?.childCount ?: 0) == 4 }
        val dialog = fragment.networkFilterDialogBinding!!
        val names = (0 until dialog.operatorsRadioGroup.childCount).map { (dialog.operatorsRadioGroup.getChildAt(it) as RadioButton).text.toString() }
        assertEquals(listOf("All", "Northwind Mobile", "Harbour Telecom", "Meadow Networks"), names)

        // The map asked the tile provider for the visible tiles: every type on, all operators.
        settle { server.requests().any { it.startsWith("/tiles") } }
        assertTrue(server.requests().filter { it.startsWith("/tiles") }.all { it.contains("netwkID=all") && it.contains("4G") })

        // Choosing an operator and dropping 4G changes what the tiles are asked for.
        (dialog.operatorsRadioGroup.getChildAt(2) as RadioButton).performClick()
        dialog.checkBox4g.performClick()
        val before = server.requests().size
        settle { server.requests().drop(before).any { it.startsWith("/tiles") } }
        val tile = server.requests().drop(before).first { it.startsWith("/tiles") }
        assertTrue(tile, tile.contains("netwkID=23415") && !tile.contains("4G") && tile.contains("3G"))
        assertEquals("Harbour Telecom", binding.statusHolder.operatorName.text.toString())

        // The last network type stays on.
        dialog.checkBox2g3g.performClick()
        settle { true }
        assertTrue(dialog.checkBox2g3g.isChecked)
        assertEquals(View.VISIBLE, dialog.filterWarning.visibility)
    }

    @Test
    fun citySearchMovesTheCamera() {
        val fragment = open()
        val binding = fragment.binding!!
        binding.locationSearchButton.performClick()
        settle { binding.citySearchView.adapter != null }
        binding.citySearchView.setText("Berl")
        settle { binding.citySearchView.adapter.count > 0 }
        binding.citySearchView.listSelection = 0
        binding.citySearchView.performCompletion()
        settle { fragment.map!!.cameraPosition.target.latitude > 52 }
        assertEquals(13.405, fragment.map!!.cameraPosition.target.longitude, 0.001)
    }

    @Test
    fun retryOnceTheServerIsUp() {
        val port = server.port()
        server.stop()
        val fragment = open()
        val binding = fragment.binding!!
        settle { binding.statusHolder.errorHolder.visibility == View.VISIBLE }
        server = CoverageServer.start(port)
        binding.statusHolder.retryButton.performClick()
        settle { binding.statusHolder.errorHolder.visibility == View.GONE }
    }
}
