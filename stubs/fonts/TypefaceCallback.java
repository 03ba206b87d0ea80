package fonts;

/** Stand-in with only the members DataSubmitTask calls. */
public interface TypefaceCallback {
    void onTypefaceLoaded(android.graphics.Typeface typeface);
}
