package input;

/** AndroidX core's InputContentInfoCompat API 25 implementation under a shortened name: hands on to the platform. */
public class ClipDataCompat {
    public final android.view.inputmethod.InputContentInfo info;

    public ClipDataCompat(android.net.Uri contentUri, android.content.ClipDescription description, android.net.Uri linkUri) {
        info = new android.view.inputmethod.InputContentInfo(contentUri, description, linkUri);
    }
}
