package connectivity;

/** Stand-in with only the members DataSubmitTask calls. */
public class HostInfo {
    public final String address; public final String hostName;
    public HostInfo(String address, String hostName) { this.address = address; this.hostName = hostName; }
}
