/*
 * Starts local measurement servers and runs one active QoS test against them through
 * TTQoSTests.startActiveTest, then checks the server-response part (UDP echo) and both throughput
 * parts of the result. The same result is then handed to processQoSResult, and the test polls the
 * QoS table until the stored row appears. Before that call the database must be initialized, a
 * connection row inserted and the running flag set. The test writes global SDK state: the context,
 * configuration, running flag and database handles. The @After method resets that state so later
 * tests start without it.
 */
package com.raltatia.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import servers.measure.MeasureServers;

/**
 * An active test against the local servers (UDP echo, HTTP download and upload), its result
 * stored by the SDK's own step into a "QoS" row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TTQoSTestsTest {
    private MeasureServers servers;

    @After
    public void stop() {
        // The field stays null if the test failed before the servers started, and then there is
        // nothing to stop.
        if (servers != null) servers.stop();
        TNAT_EXTERNAL_Globals.setRunning(false);
        TNAT_INTERNAL_Globals.setConfiguration(null);
        // Drops the helper's database and both global handles, so the next test's initializeDBs
        // does not find handles left from this application.
        TNAT_DB_Helper.releaseDBInstance();
        TNAT_INTERNAL_Globals.setReadDB(null);
        TNAT_INTERNAL_Globals.setDbInstance(null);
    }

    @Test
    public void activeTestMeasuresAgainstTheLocalServersAndWritesItsQoSRow() throws Exception {
        servers = new MeasureServers().start();
        String base = servers.baseUrl();

        Application app = RuntimeEnvironment.getApplication();
        TNAT_INTERNAL_Globals.setContext(app);
        TNAT_INTERNAL_Globals.setConfiguration(new TNAT_SDK_ConfigurationContainer());
        // The download URL asks the server for 1048576 bytes (1 MiB), and the upload goes to
        // /upload with PUT. The UDP target is the echo server's loopback port. The later
        // assertions expect 10 echo packets with 10 ms between sends.
        TTQoSDynamicTestContainer test = new TTQoSDynamicTestContainer(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(),
                new ArrayList<>(), new ArrayList<>(), TTQoSTestSize.SMALL, 10000, 10000, 0, 0, "test", new JSONObject(),
                base + "/download?bytes=1048576", base + "/upload", "PUT", "127.0.0.1:" + servers.udpPort(), 64, 10, 2000, 10, 0, 0, 0, 0, 0, 0);
        // The ICMP settings are not among the constructor's arguments, so a default ICMP config is
        // set before the test starts.
        test.setIcmpConfig(new TTQOSICMPConfig());

        // Runs on the calling thread and returns the finished result, which the assertions below
        // read directly.
        TNAT_SDK_QOS_Result result = TTQoSTests.startActiveTest(app, TUConnectivityState.WIFI, System.currentTimeMillis(), test,
                1, TNAT_SDK_TEST_TRIGGER_ENUM.ConnectionChange.getValue(), true, new TUSignalStrength(), null, false);

        assertNotNull(result);
        assertEquals(TTQoSTestStatusEnum.COMPLETED.getValue(), result.getSrResult().getServerResponseStatus());
        assertEquals(10, result.getSrResult().getPacketsSent());
        assertEquals(0, result.getSrResult().getPacketsLost());
        // each echo is read as it arrives, so no packet's latency holds the later sends' 9 x 10 ms
        assertTrue(result.getSrResult().getMaxLat() < 80);
        // Throughput counts as measured only when its status is COMPLETED and the rate is above
        // zero; both directions are checked the same way.
        assertEquals(TTQoSTestStatusEnum.COMPLETED.getValue(), result.getTpResult().getDownloadTPStatus());
        assertTrue(result.getTpResult().getDownloadThroughput() > 0);
        assertEquals(TTQoSTestStatusEnum.COMPLETED.getValue(), result.getTpResult().getUploadTPStatus());
        assertTrue(result.getTpResult().getUploadThroughput() > 0);
        assertTrue(result.isSuccess());

        // The running SDK (start() sets it running) with its connection row stores the result.
        assertTrue(TNAT_DB_UtilityFunctions.initializeDBs(false));
        // The connection row is stamped 1000 ms before the test's start time, so the recorded
        // connection already exists when the result is stored.
        assertTrue(TNAT_DB_InsertDataHelper.insertConnectionData(TUConnectivityReceiver.insertCurrentConnectionDataToObject(
                app, result.getQosStartTime() - 1000, TUConnectivityState.WIFI)));
        TNAT_EXTERNAL_Globals.setRunning(true);
        assertTrue(TNAT_SDK_ActiveMeasurements.processQoSResult(result, null, null));
        // The row is written asynchronously, so the test polls up to 100 times, 50 ms apart (5 s
        // in all), and stops at the first row. If it times out, moveToFirst below fails.
        for (int i = 0; i < 100 && TNAT_DB_UtilityFunctions.isTableEmpty(TNAT_DB_Tables.DATABASE_TABLE_QOS); i++) Thread.sleep(50);
        try (Cursor c = TNAT_INTERNAL_Globals.getDbInstance().rawQuery("SELECT " + TNAT_DBTABLE_QoS.AVE_DL_TP + ", "
                + TNAT_DBTABLE_QoS.AVE_UL_TP + ", " + TNAT_DBTABLE_QoS.LATENCY + ", " + TNAT_DBTABLE_QoS.PACKETLOSS
                + " FROM " + TNAT_DB_Tables.DATABASE_TABLE_QOS, null)) {
            assertTrue(c.moveToFirst());
            // Throughputs are read back as doubles and compared within 0.001.
            assertEquals(result.getTpResult().getDownloadThroughput(), c.getDouble(0), 0.001);
            assertEquals(result.getTpResult().getUploadThroughput(), c.getDouble(1), 0.001);
            // Latency and packet loss are stored as the result's array strings, so the stored text
            // must match exactly.
            assertEquals(result.getSrResult().getLatencyArray(), c.getString(2));
            assertEquals(result.getSrResult().getPacketLostArray(), c.getString(3));
        }
    }
}
