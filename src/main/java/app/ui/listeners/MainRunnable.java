/*
 * Runs delayed MainActivity steps chosen by mode. Mode 0 opens the rating dialog, mode 1 shows the
 * speed test start dialogs, and any other mode reveals the speed test results. Mode 1 and the
 * default do nothing when speedTestScreen is null.
 */
package app.ui.listeners;

import android.view.View;

import app.monster.MonsterDialog;
import app.monster.RatingDialog;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;
import speedtest.ui.SpeedtestFragment;
import preferences.PreferencesManager;

public final class MainRunnable implements Runnable {
    public final int mode;

    public MainRunnable(final MainActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    public final MainActivity activity;

    @Override
    public final void run() {
        final int mode = this.mode;
        final MainActivity activity = this.activity;
        switch (mode) {
            case 0: {
                final MonsterDialog infoDialog = activity.infoDialog;
                if (infoDialog != null) {
                    // dialogController must be set before the buttons are used, because
                    // MainClickListener mode 1 reads it and stops when it is null.
                    activity.dialogController = new RatingDialog(activity, infoDialog);
                    activity.infoDialog.setNegativeButton(activity.getResources().getString(R.string.not_now), new MainClickListener(activity, 0));
                    activity.infoDialog.setPositiveButton(activity.getResources().getString(R.string.rate), new MainClickListener(activity, 1));
                    final MonsterDialog infoDialog2 = activity.infoDialog;
                    final View positiveButton = infoDialog2.positiveButton;
                    if (positiveButton != null) {
                        // The Rate button starts disabled; nothing here enables it again.
                        positiveButton.setEnabled(false);
                    }
                    activity.infoDialog.showWithView(activity.getString(R.string.monster_rate_title), "", activity.dialogController.view);
                    PreferencesManager.getInstance().getClass();
                    // Stores the current epoch time in milliseconds as when the rating was last
                    // requested; apply writes it asynchronously.
                    PreferencesManager.getPreferences().edit().putLong("pref_monster_dialog_rate_asked_time", System.currentTimeMillis()).apply();
                }
                return;
            }
            case 1: {
                final SpeedtestFragment speedTestScreen = activity.speedTestScreen;
                // Start dialogs also require the activity to be in the foreground and on tab 0, in
                // addition to a non-null fragment.
                if (MainActivity.isForeground && activity.currentTab == 0 && speedTestScreen != null) {
                    speedTestScreen.showStartDialogs();
                }
                return;
            }
            default: {
                final SpeedtestFragment speedTestScreen = activity.speedTestScreen;
                if (speedTestScreen != null) {
                    speedTestScreen.revealResults();
                }
                return;
            }
        }
    }
}
