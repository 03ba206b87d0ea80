package md;

/** Shortened okio Options: only named as a type by BufferedSource (no job uses it). */
public final class q_2 {
}
