/*
 * Public fields with no logic: callers set the values directly, and any field not set stays at
 * Java's default of zero or null.
 */
package app.measurement;

/**
 * One speed test as measured, before it becomes a stored SpeedTestResult.
 */
public final class RawSpeedTest {
    public double latitude;
    public double longitude;
    public int connectionType;
    public int networkType;
    public String ipAddress;
    public String simNetworkName;
    public String publicIp;
    public String internalIp;
    public String ssid;
    public long minMedianLatency;
    public long downloadSpeedTrimmed;
    public long uploadSpeedTrimmed;
    public long uploadTestDuration;
    public long downloadTestDuration;
    public long downloadSize;
    public long uploadSize;
}
