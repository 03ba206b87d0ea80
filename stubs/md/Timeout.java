package md;

/** Shortened okio Timeout: only named as a type by the md interfaces (no job uses them). */
public class Timeout {
}
