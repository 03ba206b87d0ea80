package com.raltatia.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import servers.framework.FrameworkServer;

/**
 * Error log: an error logged through the SDK's logger is written to its log file and, on
 * Wi-Fi, zipped and uploaded from the network queue to the local logging endpoint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TULoggerImplTest {
    private FrameworkServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void anErrorIsLoggedZippedAndUploadedOnWifi() throws Exception {
        server = new FrameworkServer().start();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        TNAT_INTERNAL_Globals.setContext(app);
        TNAT_INTERNAL_Globals.setDeploymentToken("deployment-key");
        TNAT_SDK_Helper.setupLogging();
        TUNetworkQueue_Controller.startQueueExecutions();

        TNAT_SDK_Logger.log(TUBaseLogCode.ERROR.low, "TULoggerImplTest", "error to upload", new IllegalStateException("test"));
        for (int i = 0; i < 100 && server.uploads().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<servers.taskcore.UploadServer.Upload> uploads = server.uploads();
        assertEquals(1, uploads.size());
        assertEquals("/log", uploads.get(0).path);
        byte[] body = uploads.get(0).body;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int zipStart = text.indexOf("PK\u0003\u0004");
        int zipEnd = text.lastIndexOf("\r\n--*****");
        assertTrue(zipStart > 0 && zipEnd > zipStart);
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body, zipStart, zipEnd - zipStart));
        StringBuilder logs = new StringBuilder();
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            logs.append(new String(zip.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertTrue(logs.toString(), logs.toString().contains("error to upload"));
    }
}
