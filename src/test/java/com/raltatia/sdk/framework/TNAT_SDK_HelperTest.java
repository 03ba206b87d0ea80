package com.raltatia.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import servers.framework.FrameworkServer;

/**
 * Behind the deployment-key check (the check itself is refused by the local key server, see
 * SDKStandardTest): the steps the SDK takes once the check has passed, called directly.
 * setupInitialNATFoundation creates "TNData" and asks the local DSC server for the configuration
 * (refused: only the licensor can sign one); start() registers the receivers; a connectivity
 * broadcast writes a Connection row from Robolectric's connectivity/telephony state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TNAT_SDK_HelperTest {
    private FrameworkServer server;

    @After
    public void stop() throws Exception {
        TNAT_SDK_Helper.stop(false, false, false, false);
        if (server != null) server.stop();
        TNAT_DB_Helper.releaseDBInstance();
        TNAT_INTERNAL_Globals.setReadDB(null);
        TNAT_INTERNAL_Globals.setDbInstance(null);
        TNAT_INTERNAL_Globals.setConfiguration(null);
        TNAT_INTERNAL_Globals.setDSCUpdateManager(null);
    }

    private static void await(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shadowOf(TNAT_SDK_HandlerThread.getMainSDKLooper()).idle();
        }
    }

    private static int count(String table) {
        try (Cursor c = TNAT_INTERNAL_Globals.getDbInstance().rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void stepsBehindTheCheckCreateTheDatabaseAskForTheDscAndRecordTheConnection() throws Exception {
        server = new FrameworkServer().start();
        Application app = RuntimeEnvironment.getApplication();
        // As in a new process: no DSC manager or configuration left by an earlier test.
        TNAT_INTERNAL_Globals.setDSCUpdateManager(null);
        TNAT_INTERNAL_Globals.setConfiguration(null);
        TNAT_INTERNAL_Globals.setContext(app);
        TUConfiguration.setCheckedDeploymentKey(app, "deployment-key");
        TUConfiguration.setDataCollectionEnabled(app, true);
        final AtomicReference<Intent> dscRefresh = new AtomicReference<>();
        TUBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dscRefresh.set(intent);
            }
        }, new IntentFilter(TUDSCUpdateManager.REFRESHBROADCASTACTION));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.READ_PHONE_STATE);

        TNAT_SDK_Helper.setupInitialNATFoundation(app, true);

        for (TNAT_DBTABLE_ENUM table : TNAT_DBTABLE_ENUM.values()) {
            count(table.getTableName());
        }
        await(() -> dscRefresh.get() != null);
        assertEquals(1, server.dscRequests());
        // Downloaded whole, then refused by the signature check: the previous configuration stays.
        assertTrue(dscRefresh.get().getBooleanExtra(TUDSCUpdateManager.DSC_SIGNATURE_FAILURE, false));
        assertFalse(dscRefresh.get().getBooleanExtra(TUDSCUpdateManager.SUCCESS_DOWNLOADING, true));

        // start() runs only where a DSC enables collection (a location filter); a signed DSC would
        // store one in TUDSCConfiguration's file: here the whole earth.
        app.getSharedPreferences(TUDSCConfiguration.PREFERENCE_FILE, Context.MODE_PRIVATE).edit()
                .putString("enableCollectionLocationFilter", "[[0,0,30000000]]").commit();
        TNAT_SDK_Helper.setDSCProfileRequested(false);
        TNAT_SDK_Helper.start(false);
        assertTrue(TNAT_EXTERNAL_Globals.isRunning());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> count(TNAT_DB_Tables.DATABASE_TABLE_CONNECTION) > 0);

        TUConnectivityState state = TUConnectionInformation.getConnectivityState(app);
        assertNotEquals(TUConnectivityState.UNKNOWN, state);
        try (Cursor c = TNAT_INTERNAL_Globals.getDbInstance().rawQuery("SELECT C0 FROM " + TNAT_DB_Tables.DATABASE_TABLE_CONNECTION, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(state.getRepNumber(), c.getInt(0));
        }

        // A passive record: the location reaches the SDK through Android's LocationManager.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.85);
        location.setLongitude(2.35);
        location.setAccuracy(10f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        await(TNAT_SDK_Helper::isLocationAvailable);
        int qosRows = count(TNAT_DB_Tables.DATABASE_TABLE_QOS);
        TNAT_SDK_QOS_Result passive = TNAT_SDK_Helper.insertPassiveTestQoSandAppDataOffQueue(System.currentTimeMillis(), true,
                TNAT_SDK_TEST_TRIGGER_ENUM.OnEnteringForeground, TNAT_INTERNAL_Globals.getLastKnownConnectionId(), null);
        assertNotNull(passive);
        await(() -> count(TNAT_DB_Tables.DATABASE_TABLE_QOS) > qosRows);
        assertEquals(qosRows + 1, count(TNAT_DB_Tables.DATABASE_TABLE_QOS));
    }

    /** Active tests on Wi-Fi are skipped on a captive portal, that is on a network Android has not validated. */
    @Test
    public void aWifiNetworkNotValidatedIsTakenAsACaptivePortal() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        assertTrue(TUUtilityFunctions.checkIfOnCaptivePortal(app, false));
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        assertFalse(TUUtilityFunctions.checkIfOnCaptivePortal(app, false));
    }
}
