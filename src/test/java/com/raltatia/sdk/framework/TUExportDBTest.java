package com.raltatia.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import servers.framework.FrameworkServer;

/**
 * The SDK's queued export (TNAT_SDK_ExportHelper -> TUExportDB): the "TNData" database zipped
 * and uploaded to the local endpoint, which receives it whole; then the tables are cleared and the
 * export-complete broadcast sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TUExportDBTest {
    private FrameworkServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
        TNAT_DB_Helper.releaseDBInstance();
        TNAT_INTERNAL_Globals.setReadDB(null);
        TNAT_INTERNAL_Globals.setDbInstance(null);
    }

    private static int connections(SQLiteDatabase db) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + TNAT_DB_Tables.DATABASE_TABLE_CONNECTION, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void databaseIsZippedUploadedWholeAndCleared() throws Exception {
        server = new FrameworkServer().start();
        Application app = RuntimeEnvironment.getApplication();
        TNAT_INTERNAL_Globals.setContext(app);
        TNAT_INTERNAL_Globals.setDeploymentToken("deployment-key");
        assertTrue(TNAT_DB_UtilityFunctions.initializeDBs(false));
        assertTrue(TNAT_DB_InsertDataHelper.insertConnectionData(
                TUConnectivityReceiver.insertCurrentConnectionDataToObject(app, System.currentTimeMillis(), TUConnectivityState.NONE)));
        final AtomicReference<Intent> complete = new AtomicReference<>();
        TUBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                complete.set(intent);
            }
        }, new IntentFilter(TUSDKCallbacks.getExportComplete_Action()));

        new TNAT_SDK_ExportHelper(true, false, false).run();
        for (int i = 0; i < 100 && complete.get() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(TNAT_SDK_HandlerThread.getMainSDKLooper()).idle();
        }

        assertNotNull(complete.get());
        assertTrue(complete.get().getBooleanExtra(TUSDKCallbacks.getExportCompleteSuccess_Extra(), false));
        List<servers.taskcore.UploadServer.Upload> uploads = server.uploads();
        assertEquals(1, uploads.size());
        byte[] body = uploads.get(0).body;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        assertTrue(text.contains("name=\"deployment\""));
        // The multipart file part: the zip, up to the closing boundary.
        int zipStart = text.indexOf("PK\u0003\u0004");
        int zipEnd = text.lastIndexOf("\r\n--*****");
        assertTrue(zipStart > 0 && zipEnd > zipStart);
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(body, zipStart, zipEnd - zipStart));
        ZipEntry entry = zip.getNextEntry();
        assertTrue(entry.getName(), entry.getName().startsWith("TNData_") && entry.getName().endsWith(".sqlite"));
        File received = File.createTempFile("received", ".sqlite");
        Files.write(received.toPath(), zip.readAllBytes());
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(received.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(1, connections(copy));
        copy.close();
        received.delete();

        assertEquals(0, connections(TNAT_INTERNAL_Globals.getDbInstance()));
    }
}
