/*
 * Carries each delayed step of the speed-test screen as a Runnable chosen by mode, so the fragment
 * can post the steps to its handler. Step 0 queues step 4 on the handler rather than calling it,
 * so the dialogs are shown from the handler's thread after the current work. The refresh step
 * reposts the fragment's refresh runnable every second and stops once the fragment is inactive or
 * no test has started.
 */
package speedtest.ui;

import app.analytics.AppUtils;

/**
 * Deferred steps of the speed-test screen: 0 background start-up (then the start dialogs), 2 the
 * monster leaves during a test, 3 after the reveal: controls back, the circles reset to the centre
 * and the test starts, 4 retry of the start dialogs,
 * 5 the one-second refresh of the progress bar while a test runs.
 */
public final class DelayedRunnable implements Runnable {
    public final SpeedtestFragment fragment;
    public final int mode;

    public DelayedRunnable(SpeedtestFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                fragment.getHandler().post(new DelayedRunnable(fragment, 4));
                return;
            case 2:
                if (fragment.adController != null) {
                    fragment.adController.slideOffScreen();
                }
                return;
            case 3:
                fragment.closeCardButton.setEnabled(true);
                fragment.resetLayout();
                fragment.getTestManager().startTest();
                return;
            case 4:
                fragment.showStartDialogs();
                return;
            default:
                if (!AppUtils.isFragmentActive(fragment) || !fragment.getHasStarted().get()) {
                    return;
                }
                // The bar creeps towards full while the test runs; a new state repaints the rings.
                fragment.speedProgressBar.setProgress(Math.min(fragment.speedProgressBar.getMax(),
                        fragment.speedProgressBar.getProgress() + fragment.speedProgressBar.getMax() / 20));
                fragment.getHandler().postDelayed(fragment.getRefreshRunnable(), 1000);
        }
    }
}
