/*
 * Links the speed test screen to its monster dialog and to its network state. When the dialog
 * reports ready, the fragment's dialog is created or reused and its "got it" button is set. If the
 * app performance list is also fully visible, the dialog explains that list: a color legend is
 * added, its rocket row hidden unless the result qualifies, and the dialog is shown anchored to
 * the list once every readiness and preference check passes. As an Observer, the class stores each
 * NetworkUiState on the fragment and redraws the connection info until the upload has finished.
 */
package speedtest.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;

import java.util.Objects;

import app.analytics.PerformanceColors;
import app.core.AddAppClickListener;
import app.monster.MonsterDialog;
import app.monster.StringPair;
import app.speedtest.apps.AppPerformance;
import app.logging.Logger;
import mc.TestState;
import model.NetworkUiState;
import app.listeners.DialogListener;
import preferences.PreferencesManager;
import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.customviews.CircularTextView;

public final class MonsterDialogCallback implements Observer, DialogListener {

    public final SpeedtestFragment fragment;

    public MonsterDialogCallback(SpeedtestFragment speedtestFragment) {
        fragment = speedtestFragment;
    }

    @Override
    public final void onMonsterReady() {
        // The dialog is created once and kept on the fragment; SpeedTestDialogCallback reuses the
        // same field.
        if (fragment.monsterDialog == null) {
            fragment.monsterDialog = new MonsterDialog(fragment.adController);
        }
        fragment.monsterDialog.setButton(fragment.getString(R.string.got_it), new AddAppClickListener(this, 18));
        // This runs only when the list exists and its alpha is exactly 1, so nothing is shown
        // while the list is hidden or fading.
        if (fragment.recyclerView != null && fragment.recyclerView.getAlpha() == 1.0f) {
            // Title and message travel on the list's tag, and the tag check below reads them back.
            fragment.recyclerView.setTag(new StringPair(fragment.getString(R.string.monster_dialog_app_performance_title), fragment.getString(R.string.monster_dialog_app_performance_message)));
            boolean showRocket = AppPerformance.isRocket(fragment.testResult);
            MonsterDialog monsterDialog = fragment.monsterDialog;
            View anchor = fragment.recyclerView;
            View legend = LayoutInflater.from(Application.instance.getApplicationContext()).inflate(R.layout.monster_extension_dialog_legend, null);
            CircularTextView awesomeLegend = legend.findViewById(R.id.awesomeLegend);
            PerformanceColors colors = PerformanceColors.INSTANCE;
            awesomeLegend.setTextColor(colors.getColorAwesomeText());
            ((CircularTextView) legend.findViewById(R.id.rocketLegend)).setTextColor(colors.getColorRocketText());
            // 0 is View.VISIBLE and 8 is View.GONE, so the rocket legend takes no space unless the
            // result rates as rocket.
            legend.findViewById(R.id.rocketGroup).setVisibility(showRocket ? 0 : 8);
            View[] extensions = {legend};
            monsterDialog.getClass();
            // Each early return here and below leaves the dialog unshown: layout not ready, no
            // anchor, preferences forbid dialogs, or no content view.
            if (!monsterDialog.monsterLayout.ready) {
                Logger.logWarning("SimpleMonsterDialog", "Monster layout not ready yet");
                return;
            }
            if (anchor == null) {
                return;
            }
            PreferencesManager.getInstance().getClass();
            if (!PreferencesManager.canShowDialog()) {
                return;
            }
            View contentView = monsterDialog.contentView;
            if (contentView == null) {
                Logger.logWarning("SimpleMonsterDialog", "View not ready yet, called in show()");
                return;
            }
            // Reset comes before the extension layout is looked up and filled, so the dialog
            // starts empty before the legend is added.
            monsterDialog.reset();
            monsterDialog.extensionLayout = (LinearLayout) monsterDialog.rootView.findViewById(R.id.layoutExtension);
            for (View extension : extensions) {
                if (extension != null) {
                    monsterDialog.extensionViews.add(extension);
                    monsterDialog.extensionLayout.addView(extension);
                }
            }
            Object tag = anchor.getTag();
            // The tag was set above on this same view, so this branch is taken whenever the
            // earlier checks pass.
            if (tag instanceof StringPair) {
                contentView.setVisibility(View.VISIBLE);
                monsterDialog.anchorView = anchor;
                StringPair stringPair = (StringPair) tag;
                monsterDialog.title = stringPair.first;
                monsterDialog.message = stringPair.second;
                monsterDialog.refresh(0);
            }
        }
    }

    @Override
    public final void onChanged(Object value) {
        NetworkUiState state = (NetworkUiState) value;
        Objects.toString(state);
        SpeedtestFragment speedtestFragment = fragment;
        // The state is stored even when it is not drawn, so later code sees the newest one.
        speedtestFragment.networkUiState = state;
        Context context = speedtestFragment.getContext();
        // After UPLOAD_FINISHED the connection info is no longer redrawn, and a fragment without a
        // context is skipped.
        if (speedtestFragment.testState == TestState.UPLOAD_FINISHED || context == null) {
            return;
        }
        SpeedtestFragment.showConnectionInfo(speedtestFragment, context, false, state);
    }
}
