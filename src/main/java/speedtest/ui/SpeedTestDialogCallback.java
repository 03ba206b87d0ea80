/*
 * Receives speed test progress and monster dialog readiness for SpeedtestFragment. Each test
 * update is posted to the activity's UI thread as a StateChangeRunnable. When the dialog is ready,
 * dialogType picks the dialog text and the button listener.
 */
package speedtest.ui;

import android.app.Activity;

import java.util.Objects;

import app.core.AddAppClickListener;
import app.monster.MonsterDialog;
import app.dispatch.StateChangeRunnable;
import mc.TestState;
import mc.TestUpdateListener;
import pc.TestMetrics;
import app.listeners.DialogListener;
import meteor.test.and.grade.internet.connection.speed.R;

public final class SpeedTestDialogCallback implements DialogListener, TestUpdateListener {

    public final SpeedtestFragment fragment;

    /**
     * 1 selects the speed test dialog; any other value selects the general monster dialog.
     */
    public final int dialogType;

    public SpeedTestDialogCallback(SpeedtestFragment speedtestFragment, int type) {
        dialogType = type;
        fragment = speedtestFragment;
    }

    @Override
    public final void onTestUpdate(TestState testState, TestMetrics testMetrics) {
        Objects.toString(testState);
        Objects.toString(testMetrics);
        Activity activity = fragment.getActivity();
        // Without an activity, for example after the fragment is detached, the update is dropped.
        if (activity != null) {
            activity.runOnUiThread(new StateChangeRunnable(4, this, testMetrics, activity, testState));
        }
    }

    @Override
    public final void onMonsterReady() {
        // Both branches create the fragment's dialog on first use. Type 1 shows variant 1 with the
        // speed test texts and listener code 16; others show variant 0 with the speedtest monster
        // texts and code 17.
        switch (dialogType) {
            case 1:
                if (fragment.monsterDialog == null) {
                    fragment.monsterDialog = new MonsterDialog(fragment.adController);
                }
                fragment.monsterDialog.setButton(fragment.getString(R.string.got_it), new AddAppClickListener(SpeedTestDialogCallback.this, 16));
                fragment.monsterDialog.show(1, fragment.getString(R.string.speed_test_dialog_button_text), fragment.getString(R.string.speed_test_dialog_message_text));
                return;
            default:
                if (fragment.monsterDialog == null) {
                    fragment.monsterDialog = new MonsterDialog(fragment.adController);
                }
                fragment.monsterDialog.setButton(fragment.getString(R.string.got_it), new AddAppClickListener(SpeedTestDialogCallback.this, 17));
                fragment.monsterDialog.show(0, fragment.getString(R.string.monster_dialog_title_speedtest), fragment.getString(R.string.monster_dialog_message_speedtest));
        }
    }
}
