package com.raltatia.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** J22 from the app's calls: initialize and start, the key server refuses, the SDK does not start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SDKStandardTest {
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
        System.clearProperty("raltatia.framework.registrationUrl");
    }

    @Test
    public void refusedRegistrationIsRetriedThenTheSdkStaysStopped() throws Exception {
        final AtomicInteger requests = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/register", exchange -> {
            requests.incrementAndGet();
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("raltatia.framework.registrationUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/register");
        Application app = RuntimeEnvironment.getApplication();
        // A fresh SDK thread, as in a new process (an earlier test may have left one behind).
        Looper oldLooper = TNAT_SDK_HandlerThread.getMainSDKLooper();
        oldLooper.quit();
        oldLooper.getThread().join(2000);
        TNAT_INTERNAL_Globals.setContext(app);

        SDKStandard sdk = new SDKStandard();
        sdk.initialize(app, "api-key");
        sdk.startDataCollection(app);
        for (int i = 0; i < 80 && (requests.get() < 3 || !"NOT_STARTED".equals(TNAT_INTERNAL_Preference.getSDKStatus(app))); i++) {
            Thread.sleep(250);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Shadows.shadowOf(TNAT_SDK_HandlerThread.getMainSDKLooper()).idle();
        }

        assertEquals("registration requests", 3, requests.get());
        assertEquals("NOT_STARTED", TNAT_INTERNAL_Preference.getSDKStatus(app));
        assertFalse(TNAT_EXTERNAL_Globals.isRunning());
    }
}
