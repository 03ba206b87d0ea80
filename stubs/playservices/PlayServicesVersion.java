package playservices;

/** Stand-in for the Play services client library version (it has the fused location client). */
public class PlayServicesVersion {
    public static final int VERSION_CODE = 12451000;
}
