/*
 * Runs the path from RaltaTiaSdk.initialize to the framework SDK's start against a local key
 * server that refuses every registration, then checks the SDK's retries and its final state. It
 * replaces the SDK's looper thread first and listens for the deployment-key broadcast. While
 * polling, it drives both the main and SDK loopers by hand, because Robolectric runs queued work
 * only when a looper is idled.
 */
package com.raltatia.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import app.config.SdkSettings;
import app.core.DataSubmitTask;
import app.telemetry.RaltaTiaSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import servers.framework.FrameworkServer;

/**
 * From the app's start: RaltaTiaSdk.initialize -> DataSubmitTask(26) -> SdkSettings.analyticsSdk
 * (SDKStandard).initialize, then the app's startCollection; the local key server refuses every
 * registration, the SDK retries as its code says and stays stopped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SDKStandardTest {
    /**
     * Started in the test and stopped in the After method, even when an assertion fails.
     */
    private FrameworkServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void refusedRegistrationIsRetriedThenTheSdkStaysStopped() throws Exception {
        server = new FrameworkServer().start();
        Application app = RuntimeEnvironment.getApplication();
        // A fresh SDK thread, as in a new process (an earlier test may have left one behind).
        Looper oldLooper = TNAT_SDK_HandlerThread.getMainSDKLooper();
        // Quits the looper an earlier test may have left and waits up to 2 seconds for its thread
        // to end before going on.
        oldLooper.quit();
        oldLooper.getThread().join(2000);
        TNAT_INTERNAL_Globals.setContext(app);

        final AtomicReference<Intent> keyStatus = new AtomicReference<>();
        // The receiver is bound to the main looper, so its broadcast is delivered only when that
        // looper is idled.
        TUBroadcastManager.getInstance(app, app.getMainLooper()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                keyStatus.set(intent);
            }
        }, new IntentFilter("SdkDeploymentKeyBroadcast"));

        new RaltaTiaSdk(app).initialize();
        new DataSubmitTask(26, app, SdkSettings.getApiKey()).run();
        assertTrue(SdkSettings.getAnalyticsSdk() instanceof SDKStandard);
        // Waits at most 40 × 50 ms = 2 seconds for the API key to be stored before collection
        // starts.
        for (int i = 0; i < 40 && TUConfiguration.getSDKApiKey(app) == null; i++) Thread.sleep(50);
        new RaltaTiaSdk(app).startCollection();
        // Runs at most 80 rounds of 250 ms real sleep, about 20 seconds in all. Each round also
        // moves the main looper's clock 500 ms so that delayed retries fall due, then runs the SDK
        // looper's pending work. The loop stops once three registrations are seen and the status
        // is NOT_STARTED.
        for (int i = 0; i < 80 && (server.registrations() < 3 || !"NOT_STARTED".equals(TNAT_INTERNAL_Preference.getSDKStatus(app))); i++) {
            Thread.sleep(250);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Shadows.shadowOf(TNAT_SDK_HandlerThread.getMainSDKLooper()).idle();
        }

        // The count must be exactly three, so a fourth registration made before this line would
        // fail the check.
        assertEquals("registration requests", 3, server.registrations());
        assertEquals("NOT_STARTED", TNAT_INTERNAL_Preference.getSDKStatus(app));
        assertFalse(TNAT_EXTERNAL_Globals.isRunning());
        // The app is told the SDK did not start.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(keyStatus.get());
        // The extra defaults to true, so a missing extra fails just as a true one would.
        assertFalse(keyStatus.get().getBooleanExtra("SdkDeploymentKeyStatusExtra", true));
    }
}
