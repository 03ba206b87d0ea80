/*
 * Plays a link that points to an audio clip instead of a DASH manifest through
 * TTQoSTests.startVideoTest, against a local media server, and checks the resulting status and its
 * stored row. The video test runs on its own thread. Meanwhile the test thread advances
 * Robolectric's clock and idles the main looper in small steps, since work posted to that looper
 * runs only when it is idled. Before and After start and stop the server, and After also clears
 * the configuration and database handles.
 */
package com.raltatia.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import servers.video.MediaServer;

/**
 * Video test: TTQoSTests plays the configured DASH link from the local media server through
 * TTQoSExoPlayer (ExoPlayer 2.19.1). The server has a clip but no DASH manifest, so the run ends
 * in the player error the code maps to a status (a malformed manifest counts as a renderer error),
 * and the result carries it into its "VTable" row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TTQoSExoPlayerTest {
    private MediaServer server;

    @Before
    public void start() throws Exception {
        server = new MediaServer().start();
    }

    @After
    public void stop() {
        server.stop();
        TNAT_INTERNAL_Globals.setConfiguration(null);
        TNAT_DB_Helper.releaseDBInstance();
        TNAT_INTERNAL_Globals.setReadDB(null);
        TNAT_INTERNAL_Globals.setDbInstance(null);
    }

    @Test
    public void aLinkThatIsNoManifestEndsInTheErrorStatus() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TNAT_INTERNAL_Globals.setContext(app);
        // A fresh configuration container is set before the video test reads its settings.
        TNAT_INTERNAL_Globals.setConfiguration(new TNAT_SDK_ConfigurationContainer());
        // Of these arguments, only the link matters to the assertions, and it points at the
        // server's clip.
        TTQoSVideoConfig config = new TTQoSVideoConfig(TTQoSVideoConfig.GENERIC_ABR_VOD_VIDEO_TYPE,
                MediaServer.baseUrl() + "/media/clip.wav", 20, 1000L, 1, "video", new ArrayList<>(), new ArrayList<>(),
                new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), "", "", 2, new ArrayList<>(), 5, "",
                new HashMap<>());
        AtomicReference<TTQoSVideoResult> result = new AtomicReference<>();
        // Runs off the test thread so that the loop below can keep the clock and the main looper
        // moving until the test returns.
        Thread test = new Thread(() -> result.set(TTQoSTests.startVideoTest(app, config, "", "", true)));
        test.start();
        while (test.isAlive()) {
            Thread.sleep(10);
            // Each 10 ms of real sleep also moves Robolectric's clock 10 ms, so the player's
            // delays and timeouts fall due.
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(result.get());
        // ExoPlayer reports a malformed manifest (error code 3002), which the code counts as a renderer error.
        assertEquals(TTQoSTestStatusEnum.RENDERER_ERROR.getValue(), result.get().getTestStatus());
        // A nonzero byte count shows that the player fetched the link before it failed.
        assertTrue(server.bytesServed() > 0);

        // The result is stored as the SDK stores it after the run: its "VTable" row.
        assertTrue(TNAT_DB_UtilityFunctions.initializeDBs(false));
        assertTrue(TNAT_DB_InsertDataHelper.insertVideoDataIntoDB(result.get()));
        try (Cursor c = TNAT_INTERNAL_Globals.getDbInstance().rawQuery("SELECT TV16 FROM " + TNAT_DB_Tables.DATABASE_TABLE_VIDEO, null)) {
            assertTrue(c.moveToFirst());
            // TV16 holds the test status, stored as the result reported it.
            assertEquals(TTQoSTestStatusEnum.RENDERER_ERROR.getValue(), c.getInt(0));
        }
    }
}
