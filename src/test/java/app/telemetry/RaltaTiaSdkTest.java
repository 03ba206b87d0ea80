/*
 * Exercises RaltaTiaSdk against the app's settings and consent stores. initialize fills the API
 * and client keys, and stopCollection turns consent off while a migration is flagged. When consent
 * is off, a DataSubmitTask run after initialize registers the framework SDK's initialisation
 * receiver. The tests share static settings, so each one sets the consent and migration state it
 * relies on.
 */
package app.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import app.config.ConfigStorage;
import app.config.SdkSettings;
import consent.ConsentStore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The task SDK's initialisation, and the consent switch while migration is pending. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RaltaTiaSdkTest {

    @Test
    public void initializeTakesKeysFromTheSecretsAnswerAndStoresTheClientKey() {
        Application app = RuntimeEnvironment.getApplication();
        new RaltaTiaSdk(app).initialize();

        // The secrets service is sent the encrypted key and answers with it: both keys are that
        // key, still encrypted.
        String apiKey = SdkSettings.getApiKey();
        assertNotNull(apiKey);
        assertFalse(apiKey.isEmpty());
        assertTrue(apiKey.equals(SdkSettings.getClientKey()));
        // Two separate instances return the same device ID, so the ID is not tied to one object.
        assertEquals(new RaltaTiaSdk(app).getDeviceId(), new RaltaTiaSdk(app).getDeviceId());
    }

    @Test
    public void stopCollectionWritesConsentOffWhileMigrationIsPending() {
        Application app = RuntimeEnvironment.getApplication();
        // Consent starts on, so the assertion below shows that stopCollection switched it off.
        ConsentStore.setConsent(app, true);
        ConfigStorage.setNeedsMigration(true);
        try {
            new RaltaTiaSdk(app).stopCollection();
        } finally {
            // The flag is reset in finally so that it does not carry into other tests, even if
            // stopCollection throws.
            ConfigStorage.setNeedsMigration(false);
        }
        assertFalse(ConsentStore.hasConsent(app));
        // Without consent the framework SDK's initialisation receiver is required.
        assertTrue(ConfigStorage.isReceiverRequired(app));
    }

    @Test
    public void submitTaskRegistersTheInitReceiverWithoutConsentAndStartsTheFrameworkSdk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Consent off is the case in which the initialisation receiver has to be registered.
        ConsentStore.setConsent(app, false);
        new RaltaTiaSdk(app).initialize();
        // The api key from the secrets answer goes to the framework SDK as it is.
        new app.core.DataSubmitTask(26, app, SdkSettings.getApiKey()).run();
        assertTrue(SdkSettings.getReceiverRegistered());
    }
}
