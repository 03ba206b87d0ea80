/*
 * Shows the data agreement screen. It builds a tracker and wires the agree and dismiss buttons to
 * one click listener class, told apart by a code. It logs that the agreement was shown and renders
 * two HTML texts whose links go through one shared action.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import actions.ActivityAction;

import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.e_2;

import di.Injector;

import host.ActivityHost;

import app.ui.listeners.AgreementClickListener;
import app.ui.listeners.BaseActivity;

import meteor.test.and.grade.internet.connection.speed.R;

import preferences.PreferencesManager;

import app.telemetry.ConsentAwareSdkController;

import tracking.Tracker;

public class AgreementActivity extends BaseActivity implements ActivityHost {
    public static final int DEFAULT_STATE;
    public Button agreeButton;
    public Tracker tracker;
    public ProgressBar progressView;

    static {
        DEFAULT_STATE = 0;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // The theme is applied before super.onCreate and setContentView, so the inflated layout
        // uses it.
        AppUtils.applyTheme(this);
        super.onCreate(bundle);
        setContentView(R.layout.activity_agreement);
        // The inner tracker is built from stored preferences, the consent controller and the
        // shared AsyncTask thread pool. It is then wrapped by a second tracker that also reports
        // to AnalyticsTracker.
        Tracker tracker = new Tracker(PreferencesManager.getInstance(), (ConsentAwareSdkController) Injector.get(ConsentAwareSdkController.class), AsyncTask.THREAD_POOL_EXECUTOR);
        this.tracker = new Tracker(this, tracker, AnalyticsTracker.INSTANCE);
        this.progressView = (ProgressBar) findViewById(R.id.loadingProgress);
        Button button = (Button) findViewById(R.id.buttonAgree);
        this.agreeButton = button;
        // Codes 0 and 1 let the one listener class tell an agree click from a dismiss click.
        button.setOnClickListener(new AgreementClickListener(this, 0));
        findViewById(R.id.dismissButton).setOnClickListener(new AgreementClickListener(this, 1));
        this.tracker.trackEvent("agreement_shown");
        TextView textView = (TextView) findViewById(R.id.descriptionAgreement);
        // LinkMovementMethod makes the HTML links in this text respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        ActivityAction linkAction = new ActivityAction(this, 8);
        String string = getResources().getString(R.string.gdpr_content);
        // The content and the phrase are both lowercased for the contains check, so the match
        // ignores case. The link text inserted is the lowercased phrase: a phrase "Settings" shows
        // as "settings" inside the link.
        String lowerCase = getResources().getString(R.string.on_first_start_message_settings_span).toLowerCase();
        // Turns the settings phrase into an internal link to the data collection settings
        textView.setText(AppUtils.applyLinkListener(AppUtils.fromHtmlCompat(string.toLowerCase().contains(lowerCase)
                ? string.replaceAll(e_2.f("(?i)", lowerCase),
                "<a href=\"internal:meteor.test.and.grade.internet.connection.speed.activities.SettingsDataCollectionActivity\">"
                + lowerCase + "</a>") : string), linkAction));
        TextView textView2 = (TextView) findViewById(R.id.privacyPolicyText);
        textView2.setMovementMethod(LinkMovementMethod.getInstance());
        // Uses the same link action as the description, so links in both texts go to one handler.
        textView2.setText(AppUtils.applyLinkListener(AppUtils.fromHtmlCompat(getResources().getString(R.string.gdpr_privacy_policy_text)), linkAction));
    }
}
