/*
 * Starts local measurement servers, binds TaskSdkService under Robolectric, and starts the
 * "speed-test" task through a raw binder transaction. A TaskLoader callback records every job
 * result. The run counts as finished when SEND_RESULTS reports success. Only then are the recorded
 * download and upload results checked, each for more than one distinct value. tearDown stops the
 * servers and clears their port properties whatever the outcome.
 */
package com.raltatia.sdk.data.task;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.sdk.TaskLoader;
import app.speedtest.TaskServiceConnector;
import servers.measure.DeviceClock;
import servers.measure.MeasureServers;

/**
 * From the task SDK's side: the download and upload jobs hand their figures to the app while
 * they run (the screen's rings follow the transfer), not only once each job has ended.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskSdkServiceTest {
    /**
     * Held in a field so that tearDown can stop the servers even when the test fails.
     */
    private MeasureServers servers;

    @After
    public void tearDown() {
        if (servers != null) servers.stop();
        // The port properties are cleared so that no later test sees this run's ports.
        System.clearProperty(MeasureServers.HTTP_PORT);
        System.clearProperty(MeasureServers.UDP_PORT);
    }

    @Test
    public void speedResultsReachTheAppWhileEachJobRuns() throws Exception {
        servers = new MeasureServers(0L).start();
        // Results arrive on service threads while the test thread reads the list, so it must
        // tolerate concurrent use.
        List<String> results = new CopyOnWriteArrayList<>();
        // Released once, when SEND_RESULTS succeeds, which the test treats as the end of the task.
        CountDownLatch sent = new CountDownLatch(1);
        TaskLoader app = new TaskLoader() {
            @Override public void onStart(String type) { }
            // Each entry is the job id, a space and the result, which is the form distinct filters
            // on.
            @Override public void onJobResult(String taskId, String jobId, String result) { results.add(jobId + " " + result); }
            @Override public void onJobError(String taskId, String jobId, String error) { }
            @Override public void onJobFailed(String type) { }
            @Override public void onUploadFinished(String taskId, String jobId, String result) { }
            @Override public void onJobSuccess(String taskId, String jobId, String result) {
                if (jobId.equals("SEND_RESULTS")) sent.countDown();
            }
        };
        IBinder service = Robolectric.buildService(TaskSdkService.class).create().get().onBind(new Intent());
        Parcel data = Parcel.obtain();
        // The parcel follows the connector's layout: interface token, then task name, then the
        // callback binder.
        data.writeInterfaceToken(TaskServiceConnector.DESCRIPTOR);
        data.writeString("speed-test");
        data.writeStrongBinder(app);
        try (DeviceClock clock = new DeviceClock()) {
            service.transact(TaskServiceConnector.TRANSACTION_START_TASK, data, Parcel.obtain(), 0);
            // Waits up to 40 seconds. A timeout fails the test before the result checks run.
            assertTrue(sent.await(40, TimeUnit.SECONDS));
        }
        // each job's figure changes while it runs: more than one distinct result of each
        assertTrue(distinct(results, "DOWNLOAD_SPEED ") > 1);
        assertTrue(distinct(results, "UPLOAD_SPEED ") > 1);
    }

    private static long distinct(List<String> results, String prefix) {
        // Counts unique entries with the given prefix. One value repeated still counts once, so a
        // job needs two different figures to pass.
        return results.stream().filter(result -> result.startsWith(prefix)).distinct().count();
    }
}
