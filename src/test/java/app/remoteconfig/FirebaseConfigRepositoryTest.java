/*
 * Starts the real injector under Robolectric with the data and core modules, takes the config
 * repository from it and runs one fetch. The test then drains the main looper and checks both the
 * completion callback and the coverage map settings the repository now serves. Koin is stopped
 * after each test, so the next start does not find a context already running.
 */
package app.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import configs.CoverageConfig;

import coremodule.CoreModule;

import datamodule.DataModule;

import di.Injector;

import injection.InjectorSetup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import registry.GlobalInjector;

/** The start's remote-config step: the injector builds the repository, a fetch ends, the app's defaults are served. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FirebaseConfigRepositoryTest {
    @After
    public void stopInjector() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void fetchEndsAndServesTheAppDefaults() {
        InjectorSetup setup = Injector.create(RuntimeEnvironment.getApplication());
        // Modules are added before start; the cast below relies on ConfigRepository being bound to
        // FirebaseConfigRepository.
        setup.modules(DataModule.get(), CoreModule.get());
        GlobalInjector.INSTANCE.start(setup);
        FirebaseConfigRepository repository = (FirebaseConfigRepository) Injector.get(ConfigRepository.class);
        // A one-slot array lets the anonymous callback set a flag, because captured locals must be
        // effectively final.
        boolean[] completed = new boolean[1];
        repository.fetch(new PresenterEvent() {
            @Override
            public void onFetchComplete() {
                completed[0] = true;
            }

            @Override
            public void onFetchFailed() {}
        });
        // Runs everything queued on the main looper, so a callback posted there has fired before
        // the flag is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(completed[0]);
        CoverageConfig config = repository.getCoverageConfig();
        // The values served after the fetch: zoom 12 between 4 and 15, the network-type filter
        // off, and network ranks shown from zoom 11 to 13.
        assertEquals(12, config.getZoom());
        assertEquals(4, config.getMinZoom());
        assertEquals(15, config.getMaxZoom());
        assertFalse(config.getNetworkTypeFilter());
        assertEquals(11, config.getNetworkRankMinZoom());
        assertEquals(13, config.getNetworkRankMaxZoom());
    }
}
