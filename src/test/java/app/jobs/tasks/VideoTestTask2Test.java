/*
 * Drives the VIDEO job that JobFactory creates through a real playback of a clip served by the
 * local MediaServer. Each test starts the server, builds the task with a one-item VideoConfig, and
 * runs execute on a background thread while the test thread advances the shadow clock and drains
 * the main looper, since the player's timing and callbacks depend on both. Results from onFinished
 * and messages from onError go into two lists, and each test checks that exactly one of them is
 * filled.
 */
package app.jobs.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import app.netconfig.DataLimits;
import app.netconfig.VideoConfig;
import app.netconfig.VideoConfigItem;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import results.VideoTestResult;
import servers.video.MediaServer;
import status.BaseTask;
import status.JobConfig;
import status.TaskListener;
import task.TaskType;
import tasks.JobFactory;
import videotest.VideoManifest;

/**
 * Video test 2: the VIDEO job that JobFactory builds (VideoTestTask2 on ExoPlayerVideoTest, ExoPlayer
 * 2.19.1) plays a clip from the local media server and reports a record built from that playback, or the
 * error when there is no connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoTestTask2Test {

    /**
     * Started fresh before each test and stopped after it, so bytesServed counts only the current
     * test's playback.
     */
    private MediaServer server;
    private final List<Object> results = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new MediaServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private BaseTask newTask(String path, long testLength) {
        // The job comes from JobFactory by type name rather than from a direct constructor call.
        BaseTask task = new JobFactory(RuntimeEnvironment.getApplication()).createJob(TaskType.VIDEO.name(), "video-task");
        // The clip URL is the server's base URL plus the path, whose query asks for a one-second
        // clip.
        VideoConfigItem clip = new VideoConfigItem(100, "360p", MediaServer.baseUrl() + path, "cloudfront",
                VideoManifest.DASH, -1);
        // The VideoConfig takes the fifth JobConfig position; the 1500 ms testLength used below is
        // longer than that one-second clip.
        task.setConfig(new JobConfig(null, null, new DataLimits(0L, 0L, 0L), 0L,
                new VideoConfig(Collections.singletonList(clip), testLength)));
        task.setTask(new TaskListener() {
            @Override
            public void onResult(String jobType, Object result) {
            }

            @Override
            public void onFinished(String jobType, Object result) {
                results.add(result);
            }

            @Override
            public void onError(String jobType, String message) {
                // Errors are kept as "jobType: message" so a single string comparison checks both
                // parts.
                errors.add(jobType + ": " + message);
            }
        });
        return task;
    }

    /** Runs the job on its own thread, as the SDK's pipeline does, while the clock moves on in real time. */
    private void run(BaseTask task) throws InterruptedException {
        // execute blocks until the job ends, so the polling loop below stops once this thread
        // exits.
        Thread job = new Thread(() -> task.execute(11L, "video-task", "video-endpoint", false));
        job.start();
        while (job.isAlive()) {
            Thread.sleep(10);
            // Each 10 ms of real sleep moves the shadow clock by 10 ms, keeping Robolectric time
            // in step with real time so delayed work becomes due.
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            // Runs what has been posted to the main looper, so callbacks reach the job while it
            // waits.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void playsTheLocalClipAndReportsItsRecord() throws Exception {
        run(newTask("/media/clip.wav?seconds=1", 1500L));

        // The error list is the failure message, so a run that produced no record shows why.
        assertEquals(errors.toString(), 1, results.size());
        VideoTestResult result = (VideoTestResult) results.get(0);
        assertEquals("VIDEO", result.getJobType());
        assertEquals(11L, result.getTaskId());
        assertEquals("CLOUDFRONT", result.getPlatform());
        assertEquals(MediaServer.baseUrl() + "/media/clip.wav?seconds=1", result.getResource());
        assertEquals("127.0.0.1", result.getIp());
        // The byte count in the record must match what the server actually sent.
        assertEquals(server.bytesServed(), result.getBytesDownloaded());
        assertTrue(result.getBytesDownloaded() > 0);
        assertTrue(result.getPlayingTime() > 0);
        assertTrue(result.getHasCompleted());
    }

    @Test
    public void noConnectionEndsInTheError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the active network info makes the device look offline before the job starts.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        run(newTask("/media/clip.wav?seconds=1", 1500L));

        assertTrue(results.isEmpty());
        // Offline, the job reports exactly one NO_CONNECTION error and never finishes with a
        // record.
        assertEquals(Collections.singletonList("VIDEO: NO_CONNECTION"), errors);
    }
}
