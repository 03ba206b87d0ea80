package app.core;

/** AndroidX core's InputContentInfoCompat base implementation under a shortened name: the content it holds. */
public class ClipDataFallback {
    public final android.net.Uri contentUri;
    public final android.content.ClipDescription description;
    public final android.net.Uri linkUri;

    public ClipDataFallback(android.net.Uri contentUri, android.content.ClipDescription description, android.net.Uri linkUri, int unused, int unused2) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
    }
}
