package vellero;

/** Stand-in for a Firebase Crashlytics shared lock object. */
public final class VelleRoSupport {
    public static final Object DEFAULT = new Object();
}
