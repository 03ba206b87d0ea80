/*
 * Runs the active network measurements and turns raw timings into result objects. These are a UDP
 * echo exchange, an HTTP download followed by an upload, a ping summary, a hop-by-hop route built
 * from single pings with rising TTL, and an ExoPlayer playback driven on a thread of its own.
 * hostOf and portOf reduce a server address to host and port, so each test resolves the host
 * itself and records its lookup time. The UDP and HTTP loops poll TTQoSFileIO.isConnectionChanged,
 * and the traceroute polls its stop flag, so a network change cuts a test short. Failures are
 * logged and leave an error status instead of throwing.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The active measurements: UDP server response (latency, jitter, loss), HTTP download and
 * upload throughput, ICMP ping and traceroute (through the system ping command). Durations are
 * milliseconds and throughput is kbit/s.
 */
class TTQoSHelperFunctions {
    private static final String TAG = "TTQoSHelperFunctions";
    /** Port of the server-response (UDP echo) server when the address names none. */
    static final int DEFAULT_SERVER_RESPONSE_PORT = 8097;
    /**
     * Minimum gap between byte-count samples. A sample is taken on the first read or write at or
     * after the mark, so on slow transfers the gaps can be longer than 100 ms.
     */
    private static final int BYTE_COUNT_INTERVAL_MS = 100;

    private static String hostOf(String address) {
        String a = address == null ? "" : address.trim();
        int scheme = a.indexOf("://");
        if (scheme >= 0) a = a.substring(scheme + 3);
        int slash = a.indexOf('/');
        if (slash >= 0) a = a.substring(0, slash);
        int colon = a.lastIndexOf(':');
        return colon > 0 && a.indexOf(':') == colon ? a.substring(0, colon) : a;
    }

    /**
     * Splits the address the same way as hostOf and parses the number after the single colon.
     * "srv:9000/echo" gives 9000. "srv", a non-numeric port or an address with several colons
     * gives fallback.
     */
    private static int portOf(String address, int fallback) {
        String a = address == null ? "" : address.trim();
        int scheme = a.indexOf("://");
        if (scheme >= 0) a = a.substring(scheme + 3);
        int slash = a.indexOf('/');
        if (slash >= 0) a = a.substring(0, slash);
        int colon = a.lastIndexOf(':');
        if (colon > 0 && a.indexOf(':') == colon) {
            try {
                return Integer.parseInt(a.substring(colon + 1));
            } catch (NumberFormatException ignored) {
            }
        }
        return fallback;
    }

    /**
     * Sends the configured number of numbered UDP packets to the server (which echoes them), one
     * every packet delay, and reads the echoes until the timeout. Echoes out of order or
     * duplicated count as discarded; missing ones as lost.
     */
    TTQoSServerResponseResult startServerResponseMeasurements(TTQoSDynamicTestContainer container, String server) {
        int count = container.getNumberOfServerResponseTestPackets();
        // The payload must hold a 4-byte sequence number plus an 8-byte stamp, so it is never
        // smaller than 16 bytes.
        int size = Math.max(16, container.getServerResponseTestPacketSize());
        int delay = container.getServerResponsePacketDelay();
        // The status stays ERROR unless at least one echo is accepted.
        TTQoSServerResponseResult result = new TTQoSServerResponseResult(count, size, delay, server, TTQoSTestStatusEnum.ERROR.getValue());
        DatagramSocket socket = null;
        try {
            long dnsStart = System.currentTimeMillis();
            InetAddress address = InetAddress.getByName(hostOf(server));
            // The DNS time covers only the name lookup.
            result.setSrDNS((int) (System.currentTimeMillis() - dnsStart));
            result.setSrHostIP(address.getHostAddress());
            int port = portOf(server, DEFAULT_SERVER_RESPONSE_PORT);
            socket = new DatagramSocket();
            // This first timeout is replaced before every receive in the loop.
            socket.setSoTimeout(Math.max(1, container.getServerResponseTestTimeout()));
            // These arrays are indexed by sequence number: send time in ns, latency in ms, the
            // number of discarded echoes, and whether a valid echo was accepted.
            long[] sent = new long[count];
            long[] latency = new long[count];
            int[] discarded = new int[count];
            boolean[] received = new boolean[count];
            byte[] payload = new byte[size];
            byte[] buffer = new byte[size];
            // lastSeq is the highest accepted sequence, got counts accepted echoes, and next is
            // the next sequence to send.
            int lastSeq = -1, got = 0, next = 0;
            long discardedCount = 0;
            long nextSend = System.currentTimeMillis();
            // end stays unbounded until the last packet goes out, so the test timeout only limits
            // the wait after sending.
            long end = Long.MAX_VALUE;
            while (got < count && System.currentTimeMillis() < end) {
                // A packet that is due is always sent before any receive, and the loop then
                // restarts, so sends keep their pace.
                if (next < count && System.currentTimeMillis() >= nextSend) {
                    // A network change aborts at once, returning the result with ERROR status and
                    // cancelled set.
                    if (TTQoSFileIO.isConnectionChanged()) {
                        result.setCancelled(true);
                        return result;
                    }
                    // The sequence is written big-endian first, followed by a nanosecond stamp.
                    // The bytes after them are never written, so they stay zero.
                    ByteBuffer.wrap(payload).putInt(next).putLong(System.nanoTime());
                    // Latency is computed from this local stamp, not from anything echoed back.
                    sent[next] = System.nanoTime();
                    socket.send(new DatagramPacket(payload, size, address, port));
                    next++;
                    if (next == count) end = System.currentTimeMillis() + container.getServerResponseTestTimeout();
                    else nextSend = System.currentTimeMillis() + delay;
                    continue;
                }
                // The receive waits only until the next send is due or, after the last send, until
                // the deadline. It waits at least 1 ms because a 0 timeout would block forever.
                // For example, with the next send 40 ms away it waits 40 ms.
                socket.setSoTimeout((int) Math.max(1, (next < count ? nextSend : end) - System.currentTimeMillis()));
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    // A timeout while packets remain just loops back to send. After the last send
                    // it ends collection.
                    if (next < count) continue;
                    break;
                }
                long now = System.nanoTime();
                // An echo too short to carry a sequence number is ignored.
                if (packet.getLength() < 4) continue;
                int seq = ByteBuffer.wrap(buffer).getInt();
                // Sequences that were never sent are ignored without being counted as discarded.
                if (seq < 0 || seq >= next) continue;
                // A repeat of an accepted sequence, or a sequence lower than one already accepted,
                // is discarded. For echoes 0, 2, 1, sequences 0 and 2 are accepted; 1 is discarded
                // and also ends up counted as lost.
                if (received[seq] || seq < lastSeq) {
                    discarded[seq]++;
                    discardedCount++;
                    continue;
                }
                received[seq] = true;
                // Nanoseconds are truncated to whole milliseconds, so 2.9 ms is recorded as 2.
                latency[seq] = (now - sent[seq]) / 1000000L;
                lastSeq = seq;
                got++;
            }
            List<Long> latencies = new ArrayList<>();
            // Latencies are gathered in sequence order, so jitter compares neighbouring received
            // sequences and skips lost ones.
            for (int i = 0; i < count; i++) if (received[i]) latencies.add(latency[i]);
            result.setPacketsSent(count);
            result.setPacketsLost(count - got);
            // For example, 10 sent and 8 accepted gives 2 lost and 20.0 percent.
            result.setPacketsLostPercent(count == 0 ? 0 : 100.0 * (count - got) / count);
            result.setPacketsDiscarded(discardedCount);
            result.setPacketsDiscardPercent(count == 0 ? 0 : 100.0 * discardedCount / count);
            if (!latencies.isEmpty()) {
                long min = Long.MAX_VALUE, max = 0, sum = 0;
                for (long l : latencies) {
                    min = Math.min(min, l);
                    max = Math.max(max, l);
                    sum += l;
                }
                result.setMinLat(min);
                result.setMaxLat(max);
                result.setAvgLat((double) sum / latencies.size());
                // Jitter is the absolute difference between consecutive latencies. Latencies 10,
                // 14, 11 give jitters 4 and 3: minimum 3, maximum 4, average 3.5.
                double jMin = Double.MAX_VALUE, jMax = 0, jSum = 0;
                for (int i = 1; i < latencies.size(); i++) {
                    double j = Math.abs(latencies.get(i) - latencies.get(i - 1));
                    jMin = Math.min(jMin, j);
                    jMax = Math.max(jMax, j);
                    jSum += j;
                }
                // With a single accepted echo there is no pair to compare, so all jitter values
                // are 0.
                int jitters = latencies.size() - 1;
                result.setMinJitt(jitters > 0 ? jMin : 0);
                result.setMaxJitt(jitters > 0 ? jMax : 0);
                result.setAvgJitt(jitters > 0 ? jSum / jitters : 0);
                result.setServerResponseStatus(TTQoSTestStatusEnum.COMPLETED.getValue());
                result.setSuccess(true);
            }
            long[] sendDelays = new long[count];
            // These are the actual gaps between sends in ms, showing drift from the configured
            // delay. Index 0 stays 0.
            for (int i = 1; i < count; i++) sendDelays[i] = (sent[i] - sent[i - 1]) / 1000000L;
            // The raw per-sequence arrays are stored as they are, with latency 0 for sequences
            // never accepted.
            result.setUdpPacketArray(size, latency, sendDelays, discarded);
        } catch (Exception e) {
            TNAT_SDK_Logger.w(TAG, "Server response test failed: " + e.getMessage());
        } finally {
            if (socket != null) socket.close();
        }
        return result;
    }

    /** HTTP download from servers[0], then upload to servers[1], with the container's sizes and timeouts. */
    TTQoSThroughputResult activeThroughputTest(Context context, TTQoSDynamicTestContainer container, String[] servers, TNAT_SDK_QOS_Result qosResult) {
        TTQoSTestSize size = container.getThroughputTestSize();
        long downloadBytes = size.downloadBytes, uploadBytes = size.uploadBytes;
        TTQoSThroughputResult result = new TTQoSThroughputResult();
        // The collection rates are only recorded in the result. They do not set the sampling gap,
        // which is fixed at BYTE_COUNT_INTERVAL_MS.
        result.setMonitorCollectionRate(new int[]{container.getDownloadMonitorCollectionRate(), container.getUploadMonitorCollectionRate()});
        result.setUploadHttpMethod(container.getUploadHttpMethod());
        // The download uses servers[0] and the upload servers[1], so the array needs at least two
        // entries.
        boolean downloadOk = download(servers[0], downloadBytes, container.getThroughputTestDownloadTimeout(), result);
        // A network change during the download skips the upload entirely.
        if (TTQoSFileIO.isConnectionChanged()) {
            result.setCancelled(true);
            return result;
        }
        if (container.getDlTpPostDelay() > 0) TTQoSFileIO.delayLoop(container.getDlTpPostDelay());
        boolean uploadOk = upload(servers[1], container.getUploadHttpMethod(), uploadBytes, container.getThroughputTestUploadTimeout(), result);
        if (TTQoSFileIO.isConnectionChanged()) result.setCancelled(true);
        // The run counts as successful when either phase succeeds.
        result.setSuccess(downloadOk || uploadOk);
        return result;
    }

    private static boolean download(String url, long bytesWanted, int timeoutMs, TTQoSThroughputResult result) {
        HttpURLConnection connection = null;
        try {
            URL u = new URL(url);
            result.setDownloadHostName(u.getHost());
            long dnsStart = System.currentTimeMillis();
            InetAddress address = InetAddress.getByName(u.getHost());
            // The resolved address is only recorded; the connection below does its own lookup of
            // the URL host.
            result.setDlDNS((int) (System.currentTimeMillis() - dnsStart));
            result.setDownloadHostIP(address.getHostAddress());
            long start = System.currentTimeMillis();
            connection = (HttpURLConnection) u.openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.connect();
            // Time to first answer is the time until connect() returns, measured from just before
            // the connection was opened.
            result.setDlTTFA((int) (System.currentTimeMillis() - start));
            InputStream in = connection.getInputStream();
            // The server's Date header is stored in seconds when present.
            if (connection.getDate() > 0) result.setLastTPServerTime(connection.getDate() / 1000L);
            byte[] buffer = new byte[16384];
            long total = 0, firstByte = -1, transferStart = System.currentTimeMillis(), nextSample = transferStart + BYTE_COUNT_INTERVAL_MS;
            List<TTQoSThroughputResult.TTQoSThroughputByteCounts> counts = new ArrayList<>();
            int read;
            // The loop stops at the byte target, at end of stream, or when the time since start
            // passes timeoutMs. The check runs before each read, so a blocked read can overrun it
            // by up to the read timeout.
            while (total < bytesWanted && System.currentTimeMillis() - start < timeoutMs && (read = in.read(buffer)) != -1) {
                if (firstByte < 0) firstByte = System.currentTimeMillis();
                total += read;
                long now = System.currentTimeMillis();
                if (now >= nextSample) {
                    counts.add(new TTQoSThroughputResult.TTQoSThroughputByteCounts(now - transferStart, total));
                    nextSample = now + BYTE_COUNT_INTERVAL_MS;
                }
                // A network change ends the loop, but bytes already read are still reported, and
                // the status is COMPLETED if there were any.
                if (TTQoSFileIO.isConnectionChanged()) break;
            }
            // Throughput is timed from the first byte rather than from the request, and the
            // duration is at least 1 ms so the division never fails.
            long elapsed = Math.max(1, System.currentTimeMillis() - (firstByte < 0 ? transferStart : firstByte));
            // Time to first byte is measured from connection start. When no byte arrived it runs
            // up to now.
            result.setDlTTFB((int) ((firstByte < 0 ? System.currentTimeMillis() : firstByte) - start));
            // A final sample is always appended, so the series ends at the true total.
            counts.add(new TTQoSThroughputResult.TTQoSThroughputByteCounts(System.currentTimeMillis() - transferStart, total));
            result.setDownloadThroughputByteCounts(counts);
            // Bytes × 8 per millisecond equals kbit/s. For example, 1,250,000 bytes in 1000 ms
            // gives 10,000 kbit/s.
            double kbps = total * 8.0 / elapsed;
            result.setDownloadThroughput(kbps);
            result.setDownloadThroughputAvg(kbps);
            result.setDownloadTPStatus(total > 0 ? TTQoSTestStatusEnum.COMPLETED.getValue() : TTQoSTestStatusEnum.ERROR.getValue());
            return total > 0;
        } catch (Exception e) {
            TNAT_SDK_Logger.w(TAG, "Download test failed: " + e.getMessage());
            result.setDownloadTPStatus(TTQoSTestStatusEnum.REMOTE_CONNECTION_FAILURE.getValue());
            result.setDownloadThroughput(T_StaticDefaultValues.getDefaultErrorCode());
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static boolean upload(String url, String method, long bytes, int timeoutMs, TTQoSThroughputResult result) {
        HttpURLConnection connection = null;
        try {
            URL u = new URL(url);
            result.setUploadHostName(u.getHost());
            long dnsStart = System.currentTimeMillis();
            InetAddress address = InetAddress.getByName(u.getHost());
            result.setUlDNS((int) (System.currentTimeMillis() - dnsStart));
            result.setUploadHostIP(address.getHostAddress());
            long start = System.currentTimeMillis();
            connection = (HttpURLConnection) u.openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setDoOutput(true);
            // A null method falls back to PUT.
            connection.setRequestMethod(method == null ? "PUT" : method);
            // Fixed-length streaming sends a Content-Length of exactly bytes and streams the body
            // without buffering it, so writing fewer bytes cannot complete the request.
            connection.setFixedLengthStreamingMode(bytes);
            OutputStream out = connection.getOutputStream();
            // Getting the output stream opens the connection, so time to first answer is measured
            // here.
            result.setUlTTFA((int) (System.currentTimeMillis() - start));
            byte[] buffer = new byte[16384];
            // A single random buffer is filled once and its bytes are reused for every chunk.
            new Random().nextBytes(buffer);
            long sent = 0, transferStart = System.currentTimeMillis(), nextSample = transferStart + BYTE_COUNT_INTERVAL_MS;
            List<TTQoSThroughputResult.TTQoSThroughputByteCounts> counts = new ArrayList<>();
            while (sent < bytes && System.currentTimeMillis() - start < timeoutMs && !TTQoSFileIO.isConnectionChanged()) {
                // The last chunk is cut to what remains. For 40,000 bytes the writes are 16,384,
                // 16,384 and 7,232.
                int n = (int) Math.min(buffer.length, bytes - sent);
                out.write(buffer, 0, n);
                sent += n;
                long now = System.currentTimeMillis();
                if (now >= nextSample) {
                    counts.add(new TTQoSThroughputResult.TTQoSThroughputByteCounts(now - transferStart, sent));
                    nextSample = now + BYTE_COUNT_INTERVAL_MS;
                }
            }
            // A transfer that stopped short of the declared length is routed to the failure path
            // instead of reporting partial throughput.
            if (sent < bytes) throw new java.io.IOException("upload stopped after " + sent + " bytes");
            out.close();
            // This waits for the server's reply, so the elapsed time below includes the response
            // wait.
            int code = connection.getResponseCode();
            long elapsed = Math.max(1, System.currentTimeMillis() - transferStart);
            counts.add(new TTQoSThroughputResult.TTQoSThroughputByteCounts(elapsed, sent));
            result.setUploadThroughputByteCounts(counts);
            // Only a 2xx response counts as a successful upload. Otherwise throughput is set to
            // the error code and the status to ERROR.
            boolean ok = code >= 200 && code < 300;
            double kbps = sent * 8.0 / elapsed;
            result.setUploadThroughput(ok ? kbps : T_StaticDefaultValues.getDefaultErrorCode());
            result.setUploadThroughputAvg(ok ? kbps : T_StaticDefaultValues.getDefaultErrorCode());
            result.setUploadTPStatus(ok ? TTQoSTestStatusEnum.COMPLETED.getValue() : TTQoSTestStatusEnum.ERROR.getValue());
            return ok;
        } catch (Exception e) {
            TNAT_SDK_Logger.w(TAG, "Upload test failed: " + e.getMessage());
            result.setUploadTPStatus(TTQoSTestStatusEnum.REMOTE_CONNECTION_FAILURE.getValue());
            result.setUploadThroughput(T_StaticDefaultValues.getDefaultErrorCode());
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Runs the command with stderr merged into stdout and collects its lines. The deadline is
     * checked only after a line arrives, so a silent process blocks the read until its output
     * closes. The process is destroyed afterwards either way.
     */
    private static List<String> runPing(List<String> command, long timeoutMs) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        long end = System.currentTimeMillis() + timeoutMs;
        String line;
        while ((line = reader.readLine()) != null) {
            lines.add(line);
            if (System.currentTimeMillis() > end) break;
        }
        process.destroy();
        return lines;
    }

    /**
     * Matches the summary's "= min/avg/max" triple and takes its first three numbers.
     */
    private static final Pattern RTT = Pattern.compile("= ([\\d.]+)/([\\d.]+)/([\\d.]+)");
    /**
     * Accepts both "N received" and "N packets received" forms of the summary.
     */
    private static final Pattern PACKETS = Pattern.compile("(\\d+) packets transmitted, (\\d+) (packets )?received");
    private static final Pattern TTL = Pattern.compile("ttl=(\\d+)");
    /**
     * Captures the replying address after "from" or "From", possibly with a trailing colon.
     */
    private static final Pattern FROM = Pattern.compile("[Ff]rom ([0-9a-fA-F.:]+)");

    /** ICMP ping of the configured server with the system ping command. */
    TTQoSPingResult startPingTest(TTQOSICMPConfig config) {
        TTQoSPingResult result = new TTQoSPingResult(config.getNumberOfTests(), config.getPacketSize(), config.getInterval(), config.getExtraPingArgument());
        result.setIcmpServerUrl(config.getServerURL());
        // A disabled test returns a fresh empty result, discarding the one prepared above.
        if (!config.isIcmpEnabled()) return new TTQoSPingResult();
        try {
            InetAddress address = InetAddress.getByName(hostOf(config.getServerURL()));
            result.setIcmpServerIP(address.getHostAddress());
            List<String> command = new ArrayList<>();
            command.add("ping");
            command.add("-c");
            command.add(String.valueOf(config.getNumberOfTests()));
            command.add("-s");
            command.add(String.valueOf(config.getPacketSize()));
            command.add("-i");
            // The interval is formatted with a dot as the decimal separator whatever the device
            // locale, and kept at 0.2 s or more. For example, 0.05 becomes "0.2".
            command.add(String.format(Locale.ENGLISH, "%.1f", Math.max(0.2, config.getIntervalInSeconds())));
            // Pinging the resolved IP keeps name lookup out of the measured times.
            command.add(address.getHostAddress());
            String output = String.join("\n", runPing(command, config.getTimeoutMillis()));
            Matcher packets = PACKETS.matcher(output);
            // Without the packet summary no counts can be trusted, so the test ends with ERROR.
            if (!packets.find()) {
                result.setIcmpTestStatus(TTQoSTestStatusEnum.ERROR.getValue());
                return result;
            }
            int sent = Integer.parseInt(packets.group(1)), received = Integer.parseInt(packets.group(2));
            result.setIcmpPacketSent(sent);
            result.setIcmpPacketLost(sent - received);
            result.setIcmpPacketLostPercentage(sent == 0 ? 0 : 100.0 * (sent - received) / sent);
            // Bytes sent counts the payload plus the 8-byte ICMP header: 5 packets of 56 bytes
            // give 320.
            result.setIcmpBytesSent(sent * (config.getPacketSize() + 8));
            Matcher ttl = TTL.matcher(output);
            // The first ttl= in the output, from the first reply, is taken.
            if (ttl.find()) result.setIcmpTtl(Integer.parseInt(ttl.group(1)));
            Matcher rtt = RTT.matcher(output);
            if (rtt.find()) {
                result.setIcmpLatencyMin(Double.parseDouble(rtt.group(1)));
                result.setIcmpLatencyAvg(Double.parseDouble(rtt.group(2)));
                result.setIcmpLatencyMax(Double.parseDouble(rtt.group(3)));
            }
            // The test is COMPLETED when at least one reply came back.
            result.setIcmpTestStatus(received > 0 ? TTQoSTestStatusEnum.COMPLETED.getValue() : TTQoSTestStatusEnum.ERROR.getValue());
        } catch (Exception e) {
            TNAT_SDK_Logger.w(TAG, "Ping test failed: " + e.getMessage());
            result.setIcmpTestStatus(TTQoSTestStatusEnum.ERROR.getValue());
        }
        return result;
    }

    /**
     * Traceroute to {@code destination} with pings of rising TTL: each hop is "[ttl,address,ms]"
     * ("*" when nothing answered). The bundle carries the status ("ttqos_9"), the hops
     * ("ttqos_8") and the TTL at which the destination answered.
     */
    Bundle startTracerouteTest(TTQOSICMPConfig config, String sourceHost, String destination) {
        Bundle bundle = new Bundle();
        StringBuilder hops = new StringBuilder("[");
        // Stays at the error code unless the destination answers.
        int finalTtl = T_StaticDefaultValues.getDefaultErrorCode();
        int status = TTQoSTestStatusEnum.ERROR.getValue();
        try {
            String target = InetAddress.getByName(hostOf(destination)).getHostAddress();
            boolean mobile = TUConnectionInformation.isOnMobile(TNAT_INTERNAL_Globals.getContext());
            // The first TTL comes from the cellular or Wi-Fi setting, depending on the current
            // connection, and is never below 1.
            int first = Math.max(1, mobile ? config.getTracerouteFirstCellularHop() : config.getTracerouteFirstWiFiHop());
            long timeoutSeconds = Math.max(1, config.getTracerouteNodeTimeoutSeconds());
            // The overall deadline is checked only when each hop starts, so the last hop can run
            // past it.
            long deadline = System.currentTimeMillis() + config.getTracerouteTestTimeoutMillis();
            for (int ttl = first; ttl <= config.getTracerouteMaxHopCount() && System.currentTimeMillis() < deadline; ttl++) {
                // The stop flag is checked between hops, so a hop already running finishes first.
                if (TTQoSFileIO.getStopVideoTRTest()) break;
                List<String> command = new ArrayList<>();
                command.add("ping");
                command.add("-c");
                command.add("1");
                command.add("-t");
                command.add(String.valueOf(ttl));
                // -W sets the per-reply wait in whole seconds, at least 1.
                command.add("-W");
                command.add(String.valueOf(timeoutSeconds));
                command.add(target);
                long start = System.currentTimeMillis();
                // The process gets the node timeout plus one extra second before its output stops
                // being read.
                String output = String.join("\n", runPing(command, config.getTracerouteNodeTimeoutMillis() + 1000));
                // This time covers the whole ping process, including its startup, not just the
                // round trip.
                long ms = System.currentTimeMillis() - start;
                Matcher from = FROM.matcher(output);
                // The first replying address is taken with any trailing colon removed. No reply
                // gives "*".
                String node = from.find() ? from.group(1).replaceAll(":$", "") : "*";
                if (hops.length() > 1) hops.append(',');
                hops.append('[').append(ttl).append(',').append(node).append(',').append("*".equals(node) ? T_StaticDefaultValues.getDefaultErrorCode() : ms).append(']');
                // The destination counts as reached when it is the replying node or the output
                // shows an echo reply from it. That TTL becomes the final one.
                if (target.equals(node) || output.contains("bytes from " + target)) {
                    finalTtl = ttl;
                    status = TTQoSTestStatusEnum.COMPLETED.getValue();
                    break;
                }
                // An optional pause between hops.
                if (config.getTracerouteTestPeriodMillis() > 0) TTQoSFileIO.delayLoop(config.getTracerouteTestPeriodMillis());
            }
        } catch (Exception e) {
            TNAT_SDK_Logger.w(TAG, "Traceroute failed: " + e.getMessage());
        }
        // The bundle is filled even after an exception, with ERROR status and the hops gathered so
        // far.
        bundle.putInt("ttqos_9", status);
        bundle.putString("ttqos_8", hops.append(']').toString());
        bundle.putInt(T_StaticDefaultValues.getQosIcmpTtl(), finalTtl);
        return bundle;
    }

    /**
     * Plays the video test through TTQoSExoPlayer on a player thread of its own and waits for it
     * to finish (at most the config's timeout, in seconds; then it is stopped), and fills the
     * result from what the player measured. Only the ExoPlayer test types (DASH, HLS) are played;
     * others give no result.
     */
    TTQoSVideoResult startVideoTest(Context context, TTQoSVideoConfig videoConfig, String testId, String qosEvent, boolean airplaneMode) {
        // Test types that do not use ExoPlayer return null without playing.
        if (!videoConfig.requiresExoPlayer()) {
            TNAT_SDK_Logger.w(TAG, "Video test not run: no player for test type " + videoConfig.getVideoTestType());
            return null;
        }
        final CountDownLatch finished = new CountDownLatch(1);
        // Single-element arrays let the lambdas on the player thread hand back the status and
        // player. The latch orders those writes before the reads below.
        final int[] status = {TTQoSTestStatusEnum.UNKNOWN_STATUS.getValue()};
        final TTQoSExoPlayer[] player = new TTQoSExoPlayer[1];
        HandlerThread playerThread = new HandlerThread("TTQoSVideoTest");
        playerThread.start();
        // The Handler runs work on the new thread's looper, so the player is created and called
        // only on that thread.
        Handler handler = new Handler(playerThread.getLooper());
        handler.post(() -> {
            // The player's completion callback records the status and releases the waiting caller.
            player[0] = new TTQoSExoPlayer(context, videoConfig.getVideoTestLink(), videoConfig, testStatus -> {
                status[0] = testStatus;
                finished.countDown();
            });
            player[0].startVideoTest();
        });
        try {
            // Waits up to the timeout in seconds. On expiry the abrupt stop is posted to the
            // player thread, and the caller waits up to 5 more seconds for the callback.
            if (!finished.await(videoConfig.getVideoTestTimeout(), TimeUnit.SECONDS)) {
                handler.post(() -> player[0].stopVideoTestAbruptly());
                finished.await(5, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt();
        }
        // quitSafely lets messages already queued, such as the stop request, run before the looper
        // ends.
        playerThread.quitSafely();
        TTQoSExoPlayer measured = player[0];
        // The player may never have been created, for example when the post had not run yet, and
        // then there is nothing to report.
        if (measured == null) {
            return null;
        }
        // The result copies the player's counters and timings, with the status taken from the
        // callback, or UNKNOWN_STATUS if the callback never ran.
        TTQoSVideoResult result = new TTQoSVideoResult(videoConfig);
        result.setTestStatus(status[0]);
        result.setTestConfig(measured.getVideoConfig());
        result.setBufferUnderrunCount(measured.getBufferUnderrunCounter());
        result.setBufferUnderrunEvents(measured.getBufferUnderrunEvents());
        result.setExoplayerDefaultsSet(measured.getExoplayerDefaults());
        result.setStallCount(measured.getVideoStallCounter());
        result.setBytesTransferred(measured.getBytesTransferred());
        result.setInitialBufferInterval(measured.getInitBufferInterval());
        result.setPlaybackStartTimestamp(measured.getPlaybackStartTimestamp());
        result.setPlaybackDuration(measured.getVideoPlaybackDuration());
        result.setTestDuration(measured.getVideoTestDuration());
        result.setCodeSegmentCount(measured.getCodeSegmentCount());
        result.setVideoCodeSegment(measured.getVideoCodeSegments());
        result.setInitialEstimatedLinkSpeed(measured.getInitialEstimatedLinkSpeed());
        result.setMediaSegmentCount(measured.getMediaSegmentCount());
        result.setQualityDowngradeCount(measured.getQualityDowngradeCount());
        result.setStreamErrorCount(measured.getStreamErrorCount());
        result.setStreamErrors(measured.getStreamErrors());
        result.setVideoServers(measured.getVideoServers());
        return result;
    }
}
