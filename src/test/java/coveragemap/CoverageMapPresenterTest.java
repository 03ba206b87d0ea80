/*
 * Drives the coverage map presenter against a local coverage server and checks what it reports to
 * its view. Each test starts the server on a free port and points the presenter at it through a
 * system property. It builds the presenter with real collaborators after starting the injector,
 * and collects every state and action the view receives in one list. The await helper idles the
 * main looper and polls that list until an item of the wanted type appears, then clears it, so
 * each await sees only what came after the previous one. Teardown stops the server, clears the
 * property and stops Koin.
 */
package coveragemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.callbacks.BasePresenter;
import app.coverage.NetworkTypeFormatter;
import app.location.permission.PermissionChecker;
import app.location.settings.LocationSettingsDataSource;
import app.network2.NetworkContext;
import app.network2.OperatorNetworkParser;
import app.remoteconfig.ConfigRepository;
import app.remoteconfig.FirebaseConfigRepository;
import com.google.android.gms.location.LocationServices;
import coremodule.CoreModule;
import datamodule.DataModule;
import device.DeviceSdk;
import di.Injector;
import injection.InjectorSetup;
import java.util.ArrayList;
import java.util.List;
import location.FusedLocationProvider;
import meteor.test.and.grade.internet.connection.speed.feature.coveragemap.domain.OperatorNetwork;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import registry.GlobalInjector;
import servers.maps.CoverageServer;
import ya.c0_2;

/** The coverage presenter lists the server's operators, keeps the filters, and retries when the server was down. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CoverageMapPresenterTest {
    private CoverageServer server;
    private final List<Object> seen = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port. Its URL is set as a system property before
        // any presenter is built, and the request check in the first test shows the presenter's
        // calls land here.
        server = CoverageServer.start(0);
        System.setProperty("meteor.coverage.url", server.url());
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("meteor.coverage.url");
        GlobalContext.INSTANCE.stopKoin();
    }

    private CoverageMapPresenter presenter() {
        Application app = RuntimeEnvironment.getApplication();
        // The data and core modules are registered and the injector is started before Injector.get
        // is called below, because the config repository handed to the presenter comes from it.
        InjectorSetup setup = Injector.create(app);
        setup.modules(DataModule.get(), CoreModule.get());
        GlobalInjector.INSTANCE.start(setup);
        PermissionChecker checker = new PermissionChecker(app, new DeviceSdk());
        // The config repository is cast to FirebaseConfigRepository because that is the type the
        // constructor takes.
        CoverageMapPresenter presenter = new CoverageMapPresenter(checker,
                new FusedLocationProvider(LocationServices.getFusedLocationProviderClient(app), checker),
                new NetworkContext(app), new NetworkTypeFormatter(1), new NetworkTypeFormatter(0),
                new OperatorNetworkParser(new OkHttpClient(), new c0_2()), new LocationSettingsDataSource(app),
                (FirebaseConfigRepository) Injector.get(ConfigRepository.class));
        // States and one-off actions go into the same list, so await can wait for either kind by
        // its class.
        presenter.attachView(new BasePresenter.View<CoverageMapTransition>() {
            @Override
            public void onState(CoverageMapTransition state) {
                seen.add(state);
            }

            @Override
            public void onAction(Object action) {
                seen.add(action);
            }
        });
        return presenter;
    }

    /** Runs the main looper until a state of the given type has come (the list is read on a background thread). */
    private <T> T await(Class<T> type) throws InterruptedException {
        // At most 100 rounds with a 50 ms sleep between them, about 5 seconds, before the test
        // fails.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object o : seen) {
                if (type.isInstance(o)) {
                    // Clearing on a match also drops earlier items of other types, so a later
                    // await cannot pick up a stale state.
                    seen.clear();
                    return type.cast(o);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + seen);
    }

    @Test
    public void listsTheServersOperatorsAfterAll() throws Exception {
        CoverageMapPresenter presenter = presenter();
        presenter.start(RuntimeEnvironment.getApplication());

        List<String> names = new ArrayList<>();
        for (OperatorNetwork network : await(UpdateOperatorNetworks.class).getNetworks()) {
            names.add(network.getName());
        }
        // The presenter puts an All entry first, ahead of the operators the server returns.
        assertEquals(List.of("All", "Northwind Mobile", "Harbour Telecom", "Meadow Networks"), names);
        assertTrue(server.requests().contains("/networks"));

        // The chosen operator's name and the generations shown follow the filters.
        presenter.getFilterSettings().setSelectedNetworkId(23415);
        presenter.getFilterSettings().set4gSelected(false);
        presenter.applyFilters();
        UpdateFilterSelected filters = await(UpdateFilterSelected.class);
        assertEquals("Harbour Telecom", filters.getFilterSettings().getSelectedNetworkName());
        assertEquals("2G/3G", filters.getFilterSettings().getSelectedNetworkTypeDisplay());
    }

    @Test
    public void retryLoadsTheOperatorsOnceTheServerIsUp() throws Exception {
        // The port is saved so the server can later be restarted at the address the system
        // property still holds. Stopping it first makes the initial load fail with
        // OperatorNetworksFailed.
        int port = server.port();
        server.stop();
        CoverageMapPresenter presenter = presenter();
        presenter.start(RuntimeEnvironment.getApplication());
        await(OperatorNetworksFailed.class);

        // Restarting on the saved port lets onRetry reach the same address. The four entries are
        // the All entry plus the server's operators.
        server = CoverageServer.start(port);
        presenter.onRetry();
        assertEquals(4, await(UpdateOperatorNetworks.class).getNetworks().size());
    }

    @Test
    public void locationOffShowsTheSettingsBanner() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted first, so only the location setting changes between the two
        // banner checks.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        android.location.LocationManager manager =
                (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(false);
        CoverageMapPresenter presenter = presenter();
        presenter.start(app);
        // With location switched off, the banner in the next UiState asks for the settings.
        CoverageMapLocationAction banner = (CoverageMapLocationAction) await(UiState.class).getState().getLocationBannerState();
        assertTrue(banner.getNeedsSettings());

        shadowOf(manager).setLocationEnabled(true);
        // After location is switched back on, refreshState makes the presenter send a new UiState
        // whose banner reports location as enabled.
        presenter.refreshState();
        banner = (CoverageMapLocationAction) await(UiState.class).getState().getLocationBannerState();
        assertTrue(banner.isLocationEnabled());
    }
}
