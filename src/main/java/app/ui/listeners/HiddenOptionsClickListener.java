package app.ui.listeners;

import android.view.View;
import android.widget.TextView;

/**
 * Counts taps on a view and makes two hidden text views visible once enough taps have arrived.
 */
public final class HiddenOptionsClickListener implements View.OnClickListener {
    /**
     * The count starts at 0 and keeps growing after the reveal, so the views are only switched on
     * once, when the count reaches 11 before it is incremented.
     */
    public int clickCount;
    public final TextView titleView;
    public final TextView messageView;

    public HiddenOptionsClickListener(TextView titleView, TextView messageView) {
        super();
        this.titleView = titleView;
        this.messageView = messageView;
        clickCount = 0;
    }

    @Override
    public void onClick(View v) {
        // Both views are revealed on the twelfth click.
        if (clickCount++ == 11) {
            titleView.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.VISIBLE);
        }
    }
}
