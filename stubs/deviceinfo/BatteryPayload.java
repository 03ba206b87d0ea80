package deviceinfo;

/** Stand-in for Firebase Crashlytics' report Device value: battery, proximity, orientation, RAM and disk use. */
public final class BatteryPayload {
    public final Double batteryLevel;
    public final Integer batteryVelocity;
    public final Boolean proximityOn;
    public final Integer orientation;
    public final Long ramUsed;
    public final Long diskUsed;

    public BatteryPayload(Double batteryLevel, Integer batteryVelocity, Boolean proximityOn, Integer orientation,
                          Long ramUsed, Long diskUsed) {
        this.batteryLevel = batteryLevel;
        this.batteryVelocity = batteryVelocity;
        this.proximityOn = proximityOn;
        this.orientation = orientation;
        this.ramUsed = ramUsed;
        this.diskUsed = diskUsed;
    }
}
