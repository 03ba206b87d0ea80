/*
 * Feeds SpeedTestManager's task listener binder the transactions the task service would send, each
 * one a descriptor followed by string arguments. It records every state and metrics snapshot
 * handed to the dialog callback. One test walks a latency, download, upload and send run to
 * COMPLETED and checks the final metrics. The other checks that a failed job repeats the last
 * state flagged as an error. startTest runs in setUp, so the listener is live before any
 * transaction.
 */
package app.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.sdk.TaskLoader;
import mc.SpeedTestManager;
import mc.TestState;
import pc.TestMetrics;

/**
 * The SDK's job callbacks, sent over the callback binder as the task service sends them, mapped to
 * the test states the speed-test screen is told.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UseCaseCallbackTest {

    private static final String TASK = SpeedTestManager.TASK_NAME;

    /**
     * Parallel to states: each entry tells whether that state was an error.
     */
    private final List<TestState> states = new ArrayList<>();
    private final List<Boolean> errors = new ArrayList<>();
    /**
     * Metrics of the latest callback only; earlier snapshots are overwritten.
     */
    private TestMetrics last;
    private SpeedTestManager manager;

    @Before
    public void setUp() {
        manager = new SpeedTestManager(RuntimeEnvironment.getApplication());
        manager.setDialogCallback((state, metrics) -> {
            states.add(state);
            errors.add(state.isError());
            last = metrics;
        });
        manager.startTest();
    }

    private void send(int code, String... args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The interface token must come first, because the binder stub checks it before reading
        // any arguments.
        data.writeInterfaceToken(TaskLoader.DESCRIPTOR);
        // Every argument is a string, written in the order the transaction reads them: task name,
        // job type, payload.
        for (String arg : args) {
            data.writeString(arg);
        }
        data.setDataPosition(0);
        manager.getTaskListener().transact(code, data, reply, 0);
        // Both parcels go back to the pool after the call; the reply is never read.
        data.recycle();
        reply.recycle();
    }

    @Test
    public void latencyDownloadUploadRunMapsToStatesAndMetrics() throws RemoteException {
        send(TaskLoader.TRANSACTION_START, TASK);
        // Two latency samples: the primary one supplies server near, ping 23 and the ip, while the
        // far sample at 80 ms does not reach the metrics.
        send(TaskLoader.TRANSACTION_JOB_RESULT, TASK, "LATENCY",
                "{\"samples\":[{\"primary\":false,\"server\":\"far\",\"latency\":80},"
                        + "{\"primary\":true,\"server\":\"near\",\"latency\":23,\"client\":\"c1\",\"ip\":16777343}]}");
        // The numeric ip of the primary sample is asserted here in dotted form.
        assertEquals("127.0.0.1", last.getIp());
        // The first download result moves the screen to preparing and the second to running; the
        // last reported speed, 5000, is the one the metrics keep.
        send(TaskLoader.TRANSACTION_JOB_RESULT, TASK, "DOWNLOAD_SPEED", "{\"server\":\"near\",\"latency\":23,\"download_speed\":1000}");
        send(TaskLoader.TRANSACTION_JOB_RESULT, TASK, "DOWNLOAD_SPEED", "{\"server\":\"near\",\"latency\":23,\"download_speed\":5000}");
        send(TaskLoader.TRANSACTION_JOB_RESULT, TASK, "UPLOAD_SPEED", "{\"server\":\"near\",\"latency\":23,\"upload_speed\":700}");
        send(TaskLoader.TRANSACTION_UPLOAD_FINISHED, TASK, "UPLOAD_SPEED", "");
        send(TaskLoader.TRANSACTION_JOB_RESULT, TASK, "SEND_RESULTS", "{}");
        send(TaskLoader.TRANSACTION_JOB_SUCCESS, TASK, "SEND_RESULTS", "");

        // Eight transactions give seven states, so one of the two SEND_RESULTS messages adds none.
        assertEquals(List.of(TestState.PING_RUNNING, TestState.PING_RUNNING, TestState.DOWNLOAD_PREPARING,
                TestState.DOWNLOAD_RUNNING, TestState.UPLOAD_RUNNING, TestState.UPLOAD_FINISHED,
                TestState.COMPLETED), states);
        assertFalse(errors.contains(true));
        assertEquals(23, last.getPing());
        assertEquals("near", last.getServer());
                assertEquals(5000, last.getDownloadSpeed());
        assertEquals(700, last.getUploadSpeed());
        // After the final success the use case is no longer active.
        assertFalse(manager.getUseCase().getActive());
    }

    @Test
    public void failedJobResendsTheCurrentStateAsError() throws RemoteException {
        send(TaskLoader.TRANSACTION_START, TASK);
        // A latency result with no samples array still sets the ping, here to 40.
        send(TaskLoader.TRANSACTION_JOB_RESULT, TASK, "LATENCY", "{\"latency\":40}");
        // The failed transaction carries only the job type, without a task name.
        send(TaskLoader.TRANSACTION_JOB_FAILED, "DOWNLOAD_SPEED");

        // No new state is made for the failure; the last state, PING_RUNNING, is sent again with
        // the error flag set.
        assertEquals(TestState.PING_RUNNING, states.get(states.size() - 1));
        assertTrue(errors.get(errors.size() - 1));
        assertEquals(40, last.getPing());
    }
}
