/*
 * Takes a view's measured size once a layout has run, choosing what to do by mode.
 */
package listeners;

import android.view.View;
import android.view.ViewTreeObserver;

import app.share.ShareCardView;

/**
 * Runs once after the first layout, when sizes are measured, then unregisters itself. Mode 7 keeps
 * the share card's measured width and height for rendering it.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Object owner;
    public final int mode;

    public LayoutListener(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public final void onGlobalLayout() {
        // Only mode 7 does anything. A listener with any other mode never removes itself and runs
        // on every layout pass.
        if (mode == 7) {
            ShareCardView card = (ShareCardView) owner;
            View view = card.getShareView();
            // The listener is unregistered before the sizes are stored, so later layouts leave the
            // sizes as first measured.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            card.setDownloadIndex(view.getMeasuredWidth());
            card.setUploadIndex(view.getMeasuredHeight());
        }
    }
}
