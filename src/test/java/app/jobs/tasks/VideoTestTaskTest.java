/*
 * Exercises VideoTestTask built by hand from its collaborators: a PlayerFactory and a
 * HeadlessVideoPlayer that share one VideoTestResultProcessor with the task, plus repositories, a
 * crash reporter and an id factory. As with the JobFactory variant, execute runs on its own thread
 * while the test thread advances the shadow clock and idles the main looper. Both onResult and
 * onFinished feed one list, so the success test's check for exactly one entry also covers the
 * record being delivered only once. The second test asks for a path the server lacks and expects
 * only an error.
 */
package app.jobs.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import org.robolectric.RuntimeEnvironment;
import app.netconfig.DataLimits;
import app.netconfig.VideoConfig;
import app.netconfig.VideoConfigItem;
import app.player.DataSourceFactoryProvider;
import crash.CrashReporter;
import datetime.DateTimeRepository;
import factory.JobIdFactory;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import monitoring.PlaybackMonitor;
import net.ixlefen.HeadlessVideoPlayer;
import net.ixlefen.PlayerFactory;
import net.ixlefen.VideoTestResultProcessor;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import providers.ComponentFactory;
import repository.SharedJobDataRepository;
import results.VideoTestResult;
import servers.video.MediaServer;
import status.JobConfig;
import status.TaskListener;
import vellero.ServiceProvider;
import videotest.VideoManifest;

/**
 * Video test: VideoTestTask plays a clip from the local media server in its headless player
 * (ExoPlayer 2.19.1) and reports a result record built from that run, or the error when the
 * server has no such clip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoTestTaskTest {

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

    private VideoTestTask newTask(String path, long testLength) {
        Context context = RuntimeEnvironment.getApplication();
        // The same processor instance goes to both the player and the task, so both work on one
        // set of playback data.
        VideoTestResultProcessor processor = new VideoTestResultProcessor();
        // The player factory gets its own single-thread executor and a component factory built on
        // the data source provider.
        PlayerFactory playerFactory = new PlayerFactory(context, new DateTimeRepository(), new JobIdFactory(),
                Executors.newSingleThreadExecutor(), new PlaybackMonitor(),
                new ComponentFactory(new DataSourceFactoryProvider(new ServiceProvider())));
        VideoTestTask task = new VideoTestTask(new DateTimeRepository(), new SharedJobDataRepository(), processor,
                new HeadlessVideoPlayer(playerFactory, processor), new CrashReporter(), new JobIdFactory());
        // The same clip item as in the VIDEO job test, except that the last value is 0 here.
        VideoConfigItem clip = new VideoConfigItem(100, "360p", MediaServer.baseUrl() + path, "cloudfront",
                VideoManifest.DASH, 0);
        task.setConfig(new JobConfig(null, null, new DataLimits(0L, 0L, 0L), 0L,
                new VideoConfig(Collections.singletonList(clip), testLength)));
        task.setTask(new TaskListener() {
            @Override
            public void onResult(String jobType, Object result) {
                results.add(result);
            }

            @Override
            public void onFinished(String jobType, Object result) {
                results.add(result);
            }

            @Override
            public void onError(String jobType, String message) {
                errors.add(jobType + ": " + message);
            }
        });
        return task;
    }

    /** Runs the job on its own thread, as the SDK's pipeline does, while the clock moves on in real time. */
    private void run(VideoTestTask task) throws InterruptedException {
        // execute blocks until the task ends, so the loop below polls until this thread is gone.
        Thread job = new Thread(() -> task.execute(11L, "video-task", "video-endpoint", false));
        job.start();
        while (job.isAlive()) {
            Thread.sleep(10);
            // Advancing the shadow clock by the same 10 ms as the real sleep lets delayed
            // main-looper work come due.
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void playsTheLocalClipAndReportsItsRecord() throws Exception {
        // A 1500 ms test length against a one-second clip.
        run(newTask("/media/clip.wav?seconds=1", 1500L));

        assertEquals(errors.toString(), 1, results.size());
        VideoTestResult result = (VideoTestResult) results.get(0);
        // This task reports NEW_VIDEO as its job type, not VIDEO.
        assertEquals("NEW_VIDEO", result.getJobType());
        assertEquals(11L, result.getTaskId());
        assertEquals("CLOUDFRONT", result.getPlatform());
        assertEquals(MediaServer.baseUrl() + "/media/clip.wav?seconds=1", result.getResource());
        assertEquals("127.0.0.1", result.getIp());
        assertTrue(result.getTestDuration() > 0);
        // Here the server's byte count is only required to be positive, not compared with the
        // record.
        assertTrue(server.bytesServed() > 0);
    }

    @Test
    public void aClipTheServerLacksEndsInTheError() throws Exception {
        // The server has no /missing.mp4; the longer 10000 ms test length is used for this run.
        run(newTask("/missing.mp4", 10000L));

        assertTrue(results.isEmpty());
        // The failed load is reported once with the message "unknown", and no record is delivered.
        assertEquals(Collections.singletonList("NEW_VIDEO: unknown"), errors);
    }
}
