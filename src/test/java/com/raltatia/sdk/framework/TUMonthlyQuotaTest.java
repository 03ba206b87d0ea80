/*
 * Sets a monthly Wi-Fi quota that has room for one throughput test and checks the two calls that
 * enforce it. Before the charge, getTPTestConfiguration returns a test and
 * adjustMonthlyQuotaForThroughputTest accepts the charge. After it, the first returns null and the
 * second refuses. The quota goes into the DSC preference file before the configuration container
 * is created and set. The @After method clears the last connection type and the configuration, the
 * global state this test writes.
 */
package com.raltatia.sdk.framework;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Quotas: with a monthly Wi-Fi quota set (as a DSC sets it), the throughput test is chosen and
 * charged as ActiveTestRunnable charges it; the quota is then used up, so the next choice
 * (getTPTestConfiguration, which requestActiveQOS asks) finds no throughput test and a second charge
 * is refused (ActiveTestRunnable then falls back to a server-response request).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TUMonthlyQuotaTest {

    @After
    public void reset() {
        // UNKNOWN is set back so other tests do not start with Wi-Fi recorded as the last
        // connection.
        TNAT_INTERNAL_Globals.setLastConnType(TUConnectivityState.UNKNOWN.getRepNumber());
        TNAT_INTERNAL_Globals.setConfiguration(null);
    }

    @Test
    public void aUsedUpQuotaStopsTheNextTest() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected Wi-Fi network, so the Wi-Fi quota is the one checked.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        TNAT_INTERNAL_Globals.setContext(app);
        // The connection the SDK last recorded.
        TNAT_INTERNAL_Globals.setLastConnType(TUConnectivityState.WIFI.getRepNumber());
        // A throwaway container supplies the default throughput size, from which the bytes to
        // download and upload are read.
        TTQoSTestObject size = new TTQoSTestObject(new TNAT_SDK_ConfigurationContainer().defaultTestConfiguration.getThroughputTestSize());
        // Room for one test (its bytes and their overhead), not for two.
        long quota = (size.getBytes2Download() + size.getUploadBytes2Send()) * 3 / 2;
        app.getSharedPreferences(TUDSCConfiguration.PREFERENCE_FILE, Context.MODE_PRIVATE).edit()
                .putString("wifiMonthlyQuota", String.valueOf(quota)).commit();
        TNAT_INTERNAL_Globals.setConfiguration(new TNAT_SDK_ConfigurationContainer());
        TTQoSDynamicTestContainer test = TNAT_INTERNAL_Globals.getConfiguration().defaultTestConfiguration;
        // The ICMP config is built from the configuration now in effect.
        test.setIcmpConfig(new TTQOSICMPConfig(TNAT_INTERNAL_Globals.getConfiguration()));

        // The quota is untouched at this point, so a throughput test is chosen.
        assertNotNull(TNAT_SDK_ActiveMeasurements.getTPTestConfiguration());
        // Charges with the same throughput size and server-response packet count and size that
        // ActiveTestRunnable charges.
        assertTrue(TNAT_SDK_MonthlyQuota.adjustMonthlyQuotaForThroughputTest(app, test.getThroughputTestSize(),
                test.getNumberOfServerResponseTestPackets(), test.getServerResponseTestPacketSize(), true));

        // What remains is now below one test's bytes, so the choice and the second charge both
        // fail.
        assertNull(TNAT_SDK_ActiveMeasurements.getTPTestConfiguration());
        assertFalse(TNAT_SDK_MonthlyQuota.adjustMonthlyQuotaForThroughputTest(app, test.getThroughputTestSize(),
                test.getNumberOfServerResponseTestPackets(), test.getServerResponseTestPacketSize(), true));
    }
}
