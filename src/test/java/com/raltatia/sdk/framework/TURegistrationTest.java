package com.raltatia.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/** J22: registration against a key server that refuses, and the deployment-key check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TURegistrationTest {
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
        System.clearProperty("raltatia.framework.registrationUrl");
    }

    @Test
    public void refusedRegistrationGivesNoDeploymentKey() throws Exception {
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
        TNAT_INTERNAL_Globals.setContext(RuntimeEnvironment.getApplication());

        String key = TURegistration.retrieveDeploymentKeyGivenKeyBlocking(RuntimeEnvironment.getApplication(), "api-key", "referrer");

        assertEquals(1, requests.get());
        assertEquals(T_StaticDefaultValues.getDefaultErrorCodeString(), key);
    }

    @Test
    public void deploymentKeyCheckRefusesAnUnverifiableKey() {
        TNAT_INTERNAL_Globals.setContext(RuntimeEnvironment.getApplication());
        TUConfiguration.setValueFromPreferenceKey(RuntimeEnvironment.getApplication(), "DeploymentKey", "abc-def-123");

        assertFalse(TURegistration.isTokenValidBlocking(RuntimeEnvironment.getApplication(), "abc-def-123", true));
        assertNull(TUConfiguration.getValueFromPreferenceKey(RuntimeEnvironment.getApplication(), "DeploymentKey"));
    }
}
