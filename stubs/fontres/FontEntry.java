package fontres;

/** AndroidX core's FontResourcesParserCompat.FontFileResourceEntry under a shortened name: the read fields. */
public class FontEntry {
    public String fileName;
    public int weight;
    public boolean italic;
    public int resourceId;
}
