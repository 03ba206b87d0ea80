/*
 * Sizes the speed-test screen from the card's first measured layout, then starts the intro.
 */
package i;

import android.view.ViewTreeObserver;

import speedtest.ui.SpeedtestFragment;

/**
 * Mode 6: once the speed-test card is laid out, takes the screen size from it, puts the card below
 * the screen (revealResults slides it up), resets the layout and brings in the intro circles.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SpeedtestFragment fragment;
    public final int mode;

    public LayoutListener(SpeedtestFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onGlobalLayout() {
        // A layout pass with width 0 comes before the card is measured; the listener stays
        // registered and tries again on the next pass.
        if (fragment.cardLayout.getWidth() == 0) {
            return;
        }
        // The listener is removed before resetLayout runs, so the layouts that resetLayout causes
        // do not run this again.
        fragment.cardLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        fragment.setScreenWidth(fragment.cardLayout.getWidth());
        fragment.setScreenHeight(fragment.cardLayout.getHeight());
        // Shifting the card by its own height puts it just out of view: a card 800 px tall moves
        // 800 px down.
        fragment.cardLayout.setTranslationY(fragment.cardLayout.getHeight());
        fragment.resetLayout();
        fragment.prepareIntroCircles();
    }
}
