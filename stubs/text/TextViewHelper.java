package text;

/** AndroidX emoji's TextView helper under a shortened name: the view it serves. */
public class TextViewHelper {
    public final android.widget.TextView textView;

    public TextViewHelper(android.widget.TextView textView) {
        this.textView = textView;
    }
}
