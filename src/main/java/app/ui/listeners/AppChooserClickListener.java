/*
 * Routes chooser-screen clicks by mode: 0 asks for more apps, and any other mode tests the chosen
 * apps' performance. Each path logs an analytics event under app_chooser_activity before acting.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import app.analytics.AnalyticsTracker;
import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity;
import meteor.test.and.grade.internet.connection.speed.activities.MessageMonsterActivity;

public final class AppChooserClickListener implements View.OnClickListener {
    public final AppChooserActivity activity;
    public final int mode;

    public AppChooserClickListener(AppChooserActivity appChooserActivity, int i) {
        this.mode = i;
        this.activity = appChooserActivity;
    }

    public final void onClick(View view) {
        int i = this.mode;
        AppChooserActivity appChooserActivity = this.activity;
        Intent intent;
        switch (i) {
            case 0:
                AnalyticsTracker.INSTANCE.trackEvent("app_chooser_activity", "request_more_apps");
                intent = new Intent(appChooserActivity, MessageMonsterActivity.class);
                // The extra's key and value are the same string.
                intent.putExtra("INTENT_ACTION_REQUEST_MORE_APPS", "INTENT_ACTION_REQUEST_MORE_APPS");
                appChooserActivity.startActivity(intent);
                return;
            default:
                AnalyticsTracker.INSTANCE.trackEvent("app_chooser_activity", "test_app_performance");
                i = AppChooserActivity.DEFAULT_STATE;
                // The event is recorded before the activity's save-and-exit runs.
                appChooserActivity.saveAndExit(true);
                return;
        }
    }
}
