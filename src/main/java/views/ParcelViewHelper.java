/*
 * Clears the frame before adding, so it ends holding exactly one child, the given view.
 */
package views;

import android.view.View;
import android.widget.FrameLayout;

/** Puts a view into its frame (BackgroundTaskRunner kind 18). */
public class ParcelViewHelper {
    public void attachView(View view, FrameLayout frame) {
        frame.removeAllViews();
        frame.addView(view);
    }
}
