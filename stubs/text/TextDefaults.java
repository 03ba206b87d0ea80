package text;

/** Stand-in with only the members DataSubmitTask calls. */
public class TextDefaults {
    public static int version;
}
