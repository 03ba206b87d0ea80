/*
 * Handles every button of the speed-test screen with one listener class, choosing the action by
 * the mode fixed at construction. Modes 0, 1 and 5 all go through startTest, which returns early
 * while a test is running. Mode 2 builds a share card from the fragment's current result, and 3
 * opens the app chooser for a result. Any other mode closes the results card. The listener reads
 * and drives the fragment's public views and state directly.
 */
package speedtest.ui;

import android.content.Intent;
import android.view.View;

import app.analytics.AnalyticsTracker;
import app.result.ResultPresenter;
import app.share.ShareCardView;
import meteor.test.and.grade.internet.connection.speed.R;

/**
 * The speed-test screen's buttons: 0 start, 1 start again, 2 share, 3 add more apps, 4 close the
 * results card, 5 recheck (refresh) after a failed run or changed apps.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final SpeedtestFragment fragment;
    public final int mode;

    public ButtonClickListener(SpeedtestFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
            case 1:
            case 5:
                startTest();
                return;
            case 2:
                AnalyticsTracker.INSTANCE.trackEvent("speedtest_fragment", "share_result", "click");
                // the shown result's card, drawn once laid out and offered to the share chooser
                ShareCardView card = new ShareCardView(fragment.requireContext(),
                        fragment.requireView().findViewById(R.id.shareLayoutContentPlaceholder), new ResultPresenter(fragment.testResult, false));
                card.cardView.post(card::getImageUriAndShare);
                return;
            case 3:
                // Request code 1 marks this launch when the chooser's result comes back to the
                // fragment's onActivityResult.
                fragment.startActivityForResult(new Intent().setClassName(fragment.requireContext(),
                        "meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity"), 1);
                return;
            default:
                // Slides the card back down and shows the start button again.
                fragment.cardLayout.animate().translationY(fragment.cardLayout.getHeight()).setDuration(500).start();
                fragment.startButton.setVisibility(View.VISIBLE);
                fragment.setFirstRun(true);
        }
    }

    /**
     * Reveals the test layout, which starts the test unless it showed the data usage dialog instead.
     */
    private void startTest() {
        // hasStarted is checked first, so a second tap during a run does not start another test.
        if (fragment.getHasStarted().get()) {
            return;
        }
        fragment.refreshLayout.setVisibility(View.GONE);
        fragment.revealResults();
    }
}
