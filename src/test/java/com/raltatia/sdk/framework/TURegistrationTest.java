/*
 * Stores a deployment key in preferences, asks the blocking token check about it, and expects a
 * refusal that also removes the stored key.
 */
package com.raltatia.sdk.framework;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The deployment-key check (the refused registration runs in SDKStandardTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TURegistrationTest {
    @Test
    public void deploymentKeyCheckRefusesAnUnverifiableKey() {
        TNAT_INTERNAL_Globals.setContext(RuntimeEnvironment.getApplication());
        TUConfiguration.setValueFromPreferenceKey(RuntimeEnvironment.getApplication(), "DeploymentKey", "abc-def-123");

        // The key checked is the stored one, so the refusal shows both in the return value and in
        // the preference cleared below.
        assertFalse(TURegistration.isTokenValidBlocking(RuntimeEnvironment.getApplication(), "abc-def-123", true));
        assertNull(TUConfiguration.getValueFromPreferenceKey(RuntimeEnvironment.getApplication(), "DeploymentKey"));
    }
}
