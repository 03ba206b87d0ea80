package app.task;

/** AndroidX core's FontsContractCompat.FontInfo under a shortened name: the read fields. */
public class FontInfo {
    public android.net.Uri uri;
    public int weight;
    public boolean italic;
}
