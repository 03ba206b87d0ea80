package net.ixlefen;

/** Stand-in with only the members DataSubmitTask calls. */
public class TimerTask2 {
    public Object hostResolver; public connectivity.HostInfo hostInfo;
}
