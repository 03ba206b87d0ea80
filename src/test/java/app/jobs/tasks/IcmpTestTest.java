package app.jobs.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import app.event.TestEvent;
import app.netconfig.DataLimits;
import app.netconfig.IcmpTestConfig;
import app.ping.ResultCode;
import detectors.ContinuousNetworkDetector;
import detectors.ServiceStateDetector;
import factory.JobIdFactory;
import factory.TestFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import latency.EventLog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import repository.ConnectionRepository;
import status.JobConfig;
import status.TaskListener;

/**
 * ICMP: the job as the pipeline starts it. The host has no /system/bin/ping, so the job is
 * followed through the code: the ping cannot run and the result says ERROR with nothing measured.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IcmpTestTest {
    private final List<Object> finished = new ArrayList<>();

    private TestEvent run(String host, boolean traceroute) {
        Application app = RuntimeEnvironment.getApplication();
        traffic.DateTimeRepository tagger = new traffic.DateTimeRepository() {
            @Override public void tagThread(Thread thread) { }
            @Override public void untagThread(Thread thread) { }
        };
        IcmpTest job = new IcmpTest(app, new TestFactory(tagger, Executors.defaultThreadFactory()), tagger,
                new JobIdFactory(), new EventLog(), new ContinuousNetworkDetector(app), new ServiceStateDetector(app),
                new ConnectionRepository(app));
        IcmpTestConfig config = new IcmpTestConfig(host, Collections.emptyList(), 3, 5000L, 56, 200, null,
                traceroute, 100, 1000, 3, 5000, 1, 1, "x.x.x.x", "x:x:x:x", 1, 1, true, false);
        job.setConfig(new JobConfig(null, config, new DataLimits(0L, 0L, 0L), 0L));
        job.setTask(new TaskListener() {
            @Override public void onResult(String jobType, Object result) { }
            @Override public void onFinished(String jobType, Object result) { finished.add(result); }
            @Override public void onError(String jobType, String message) { }
        });
        job.start(5L, "manual-task-icmp", "endpoint", true);
        assertEquals(1, finished.size());
        return (TestEvent) finished.get(0);
    }

    @Test
    public void withoutThePingToolNothingIsMeasured() {
        TestEvent event = run("server-one.example", false);
        assertEquals("THROUGHPUT_ICMP", event.getJobType());
        assertEquals(ResultCode.ERROR.getValue(), event.getTestStatus());
        assertEquals("[server-one.example,127.0.0.1]", event.getTestServer());
        assertNull(event.getAvgLatency());
        assertNull(event.getTracerouteStatus());
    }

    @Test
    public void aTracerouteWithNoAnsweringHopExceedsTheHopLimit() {
        TestEvent event = run("server-one.example", true);
        assertEquals(Integer.valueOf(ResultCode.TRACEROUTE_TTL_EXCEEDED.getValue()), event.getTracerouteStatus());
        assertNull(event.getTracerouteHops());
    }

    @Test
    public void anUnknownServerIsADnsErrorForPingAndTraceroute() {
        TestEvent event = run("no-such-server.invalid", true);
        assertEquals(ResultCode.DNS_ERROR.getValue(), event.getTestStatus());
        assertEquals("[no-such-server.invalid,-32768]", event.getTestServer());
        assertEquals(Integer.valueOf(ResultCode.DNS_ERROR.getValue()), event.getTracerouteStatus());
    }
}
