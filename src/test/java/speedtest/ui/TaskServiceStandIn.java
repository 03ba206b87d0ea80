package speedtest.ui;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.sdk.TaskLoader;
import app.speedtest.TaskServiceConnector;

/**
 * Test stand-in for the task SDK's bound service, which the first commit does not have: it accepts
 * the start-task transaction and runs latency, download and upload against the local speed-test
 * server (servers.measure.MeasureServers), reporting each job over the app's callback binder in the
 * JSON the app's parsers read. A failed job is reported as a job error and the run goes on to
 * sending the results, as the SDK's pipeline does.
 */
final class TaskServiceStandIn extends Binder {
    private final String baseUrl;
    private final long bytes;
    volatile Thread runner;

    TaskServiceStandIn(String baseUrl, long bytes) {
        this.baseUrl = baseUrl;
        this.bytes = bytes;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != TaskServiceConnector.TRANSACTION_START_TASK) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(TaskServiceConnector.DESCRIPTOR);
        String task = data.readString();
        IBinder listener = data.readStrongBinder();
        reply.writeNoException();
        reply.writeInt(1);
        runner = new Thread(() -> run(task, listener), "task-service-stand-in");
        runner.start();
        return true;
    }

    private void run(String task, IBinder listener) {
        send(listener, TaskLoader.TRANSACTION_START, task);
        String server = "\"server\":\"" + baseUrl + "\"";
        long latency = -1;
        try {
            latency = Long.MAX_VALUE;
            for (int i = 0; i < 3; i++) {
                long start = System.nanoTime();
                request("/latency", "GET", 0);
                latency = Math.min(latency, (System.nanoTime() - start) / 1_000_000L);
            }
            send(listener, TaskLoader.TRANSACTION_JOB_RESULT, task, "LATENCY",
                    "{\"primary\":true," + server + ",\"latency\":" + latency + "}");
        } catch (IOException e) {
            send(listener, TaskLoader.TRANSACTION_JOB_ERROR, task, "LATENCY", String.valueOf(e));
        }
        String sample = "\"primary\":true," + server + ",\"latency\":" + latency;
        try {
            long kbps = request("/download?bytes=" + bytes, "GET", 0);
            send(listener, TaskLoader.TRANSACTION_JOB_RESULT, task, "DOWNLOAD_SPEED", "{" + sample + ",\"download_speed\":" + kbps + "}");
            send(listener, TaskLoader.TRANSACTION_JOB_RESULT, task, "DOWNLOAD_SPEED", "{" + sample + ",\"download_speed\":" + kbps + "}");
            send(listener, TaskLoader.TRANSACTION_JOB_SUCCESS, task, "DOWNLOAD_SPEED", "");
        } catch (IOException e) {
            send(listener, TaskLoader.TRANSACTION_JOB_ERROR, task, "DOWNLOAD_SPEED", String.valueOf(e));
        }
        try {
            long kbps = request("/upload", "POST", bytes);
            send(listener, TaskLoader.TRANSACTION_JOB_RESULT, task, "UPLOAD_SPEED", "{" + sample + ",\"upload_speed\":" + kbps + "}");
            send(listener, TaskLoader.TRANSACTION_UPLOAD_FINISHED, task, "UPLOAD_SPEED", "");
        } catch (IOException e) {
            send(listener, TaskLoader.TRANSACTION_JOB_ERROR, task, "UPLOAD_SPEED", String.valueOf(e));
        }
        send(listener, TaskLoader.TRANSACTION_JOB_RESULT, task, "SEND_RESULTS", "{}");
        send(listener, TaskLoader.TRANSACTION_JOB_SUCCESS, task, "SEND_RESULTS", "");
    }

    /** One HTTP exchange; returns the transfer speed in kbps. */
    private long request(String path, String method, long upload) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(5000);
        connection.setRequestMethod(method);
        long start = System.nanoTime();
        long transferred = 0;
        byte[] chunk = new byte[8192];
        if (upload > 0) {
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(upload);
            try (OutputStream out = connection.getOutputStream()) {
                while (transferred < upload) {
                    int n = (int) Math.min(chunk.length, upload - transferred);
                    out.write(chunk, 0, n);
                    transferred += n;
                }
            }
        }
        try (InputStream in = connection.getInputStream()) {
            int n;
            while ((n = in.read(chunk)) != -1) {
                if (upload == 0) transferred += n;
            }
        } finally {
            connection.disconnect();
        }
        long micros = Math.max(1, (System.nanoTime() - start) / 1000);
        return transferred * 8 * 1000 / micros;
    }

    private static void send(IBinder listener, int code, String... args) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(TaskLoader.DESCRIPTOR);
            for (String arg : args) data.writeString(arg);
            data.setDataPosition(0);
            listener.transact(code, data, reply, 0);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
