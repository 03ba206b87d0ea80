package dispatch;

/** Stand-in with only the members DataSubmitTask calls. */
public class LocationDispatcher {
    public Consumer locationConsumer;
    public interface Consumer { void onLocationReceived(app.netconfig.DeviceLocation location); }
}
