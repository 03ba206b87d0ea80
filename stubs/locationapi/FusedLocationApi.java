package locationapi;

/** Stand-in for Play services' legacy FusedLocationApi (shortened name). */
public interface FusedLocationApi {
}
