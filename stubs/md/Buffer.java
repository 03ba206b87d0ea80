package md;

/** Shortened okio Buffer: only named as a type by the md interfaces (no job uses them). */
public final class Buffer {
}
