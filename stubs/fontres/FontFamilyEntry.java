package fontres;

/** AndroidX core's FontResourcesParserCompat.FontFamilyFilesResourceEntry under a shortened name. */
public class FontFamilyEntry {
    public FontEntry[] entries;
}
