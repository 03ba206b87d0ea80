package com.raltatia.sdk.framework;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** J23: the "TNData" database exported as a zip and uploaded to the local endpoint. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TUExportDBTest {
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
        System.clearProperty("raltatia.framework.exportUrl");
        TNAT_DB_Helper.releaseDBInstance();
        TNAT_INTERNAL_Globals.setReadDB(null);
        TNAT_INTERNAL_Globals.setDbInstance(null);
    }

    @Test
    public void databaseIsZippedAndUploaded() throws Exception {
        final AtomicReference<byte[]> body = new AtomicReference<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/export", exchange -> {
            body.set(exchange.getRequestBody().readAllBytes());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("raltatia.framework.exportUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/export");
        Application app = RuntimeEnvironment.getApplication();
        TNAT_INTERNAL_Globals.setContext(app);
        assertTrue(TNAT_DB_UtilityFunctions.initializeDBs(false));
        assertTrue(TNAT_DB_InsertDataHelper.insertConnectionData(
                TUConnectivityReceiver.insertCurrentConnectionDataToObject(app, System.currentTimeMillis(), TUConnectivityState.NONE)));

        Bundle result = TUExportDB.exportDatabaseBlocking(app, "TNData", "deployment-key", false, System.currentTimeMillis() / 1000L);

        assertTrue(result.getBoolean("Export_Result_Flag"));
        String text = new String(body.get(), StandardCharsets.ISO_8859_1);
        int zipStart = text.indexOf("PK\u0003\u0004");
        assertTrue(zipStart > 0);
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body.get(), zipStart, body.get().length - zipStart));
        ZipEntry entry = zip.getNextEntry();
        assertTrue(entry.getName(), entry.getName().startsWith("TNData_") && entry.getName().endsWith(".sqlite"));
        assertTrue(text.contains("name=\"deployment\""));
    }
}
