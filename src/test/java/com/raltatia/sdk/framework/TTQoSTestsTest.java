package com.raltatia.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

/** J23: an active test against local servers (UDP echo, HTTP download and upload). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TTQoSTestsTest {
    private HttpServer http;
    private DatagramSocket udp;

    @After
    public void stop() {
        if (http != null) http.stop(0);
        if (udp != null) udp.close();
        TNAT_INTERNAL_Globals.setConfiguration(null);
    }

    @Test
    public void activeTestMeasuresAgainstTheLocalServers() throws Exception {
        udp = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        Thread echo = new Thread(() -> {
            byte[] buffer = new byte[2048];
            while (!udp.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buffer, buffer.length);
                    udp.receive(p);
                    udp.send(new DatagramPacket(p.getData(), p.getLength(), p.getSocketAddress()));
                } catch (Exception e) {
                    return;
                }
            }
        });
        echo.setDaemon(true);
        echo.start();
        final AtomicLong uploaded = new AtomicLong();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/download", exchange -> {
            byte[] chunk = new byte[65536];
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < 16; i++) out.write(chunk);
            } catch (Exception ignored) {
            }
        });
        http.createContext("/upload", exchange -> {
            uploaded.addAndGet(exchange.getRequestBody().readAllBytes().length);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();

        Application app = RuntimeEnvironment.getApplication();
        TNAT_INTERNAL_Globals.setContext(app);
        TNAT_INTERNAL_Globals.setConfiguration(new TNAT_SDK_ConfigurationContainer());
        TTQoSDynamicTestContainer test = new TTQoSDynamicTestContainer(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(),
                new ArrayList<>(), new ArrayList<>(), TTQoSTestSize.SMALL, 10000, 10000, 0, 0, "test", new JSONObject(),
                base + "/download", base + "/upload", "PUT", "127.0.0.1:" + udp.getLocalPort(), 64, 10, 2000, 10, 0, 0, 0, 0, 0, 0);
        test.setIcmpConfig(new TTQOSICMPConfig());

        TNAT_SDK_QOS_Result result = TTQoSTests.startActiveTest(app, TUConnectivityState.WIFI, System.currentTimeMillis(), test,
                1, TNAT_SDK_TEST_TRIGGER_ENUM.ConnectionChange.getValue(), true, new TUSignalStrength(), null, false);

        assertNotNull(result);
        assertEquals(TTQoSTestStatusEnum.COMPLETED.getValue(), result.getSrResult().getServerResponseStatus());
        assertEquals(10, result.getSrResult().getPacketsSent());
        assertEquals(0, result.getSrResult().getPacketsLost());
        assertEquals(TTQoSTestStatusEnum.COMPLETED.getValue(), result.getTpResult().getDownloadTPStatus());
        assertTrue(result.getTpResult().getDownloadThroughput() > 0);
        assertEquals(TTQoSTestStatusEnum.COMPLETED.getValue(), result.getTpResult().getUploadTPStatus());
        assertEquals(TTQoSTestSize.SMALL.uploadBytes, uploaded.get());
        assertTrue(result.isSuccess());
    }
}
