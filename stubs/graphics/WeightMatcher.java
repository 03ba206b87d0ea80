package graphics;

/** AndroidX core's TypefaceCompatBaseImpl.StyleExtractor under a shortened name. */
public interface WeightMatcher {
    int getWeight(Object font);

    boolean isItalic(Object font);
}
