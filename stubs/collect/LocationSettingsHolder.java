package collect;

/** Stand-in with only the members DataSubmitTask calls. */
public class LocationSettingsHolder {
    public Config config;
    public static class Config { public app.netconfig.LocationConfig location; }
}
