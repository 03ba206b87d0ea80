/*
 * Holds, in a final field, the one TextView that FadeOutListener writes new text into and
 * animates.
 */
package views;

import android.widget.TextView;

import listeners.TextChangeListener;

/** A row's relative-time view: the text fades out, is replaced, and fades in (FadeOutListener). */
public final class TimeTextHolder implements TextChangeListener {
    public final TextView textView;

    public TimeTextHolder(TextView textView) {
        this.textView = textView;
    }
}
