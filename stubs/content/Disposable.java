package content;

/** AndroidX core's ContentInfoCompat.Compat under a shortened name: the called members. */
public interface Disposable {
    android.view.ContentInfo getContentInfo();

    android.content.ClipData getClip2();

    int getFlags2();

    int getSource();
}
