/*
 * Reacts to a switch changing state, with the int type choosing the job: type 0 drives the
 * data-collection consent switch of SettingsDataCollectionActivity, and any other type saves the
 * swipe-menu preference. For type 0, the path depends on the activity's fromGdprAgreement. When it
 * is true, the new state is written straight to pref_has_user_agreed_to_collect_data. When it is
 * false, turning the switch on opens a bottom sheet that cannot be cancelled, and turning it off
 * calls the injected ConsentAwareSdkController instead. Every type 0 change ends with an analytics
 * event.
 */
package app.ui.listeners;

import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import di.Injector;
import i5.g_2;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.SettingsDataCollectionActivity;
import preferences.PreferencesManager;
import app.runner.RowClickListener;
import app.telemetry.ConsentAwareSdkController;

/**
 * One class serves two switches, so the same instance type must be built with the matching type
 * and owner pair.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final BaseActivity owner;

    public CheckedChangeListener(BaseActivity activity, int flag) {
        super();
        this.type = flag;
        this.owner = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton p0, boolean flag) {
        final int value = type;
        final BaseActivity owner = this.owner;

        String trackEventText;
        int trackEventVal;

        // Type 0 casts owner to SettingsDataCollectionActivity, so it must only be paired with
        // that activity, or the cast throws ClassCastException.
        if (value == 0) {
            SettingsDataCollectionActivity activity = (SettingsDataCollectionActivity) owner;
            PreferencesManager manager = ((SettingsDataCollectionActivity) owner).prefs;

            if (flag) {
                // Switching on outside the agreement flow does not write the preference here, so
                // the switch shows checked while the sheet is still open.
                if (((SettingsDataCollectionActivity) owner).fromGdprAgreement) {
                    manager.getClass();
                    PreferencesManager.getPrefs()
                            .edit()
                            .putBoolean(
                                    "pref_has_user_agreed_to_collect_data",
                                    true)
                            .apply();
                } else {
                    g_2 bottomSheetDialog;
                    BottomSheetBehavior sheetBehavior;

                    View bottomSheetView;
                    TextView description;
                    String privacyPolicyLink;

                    // The inflated agreement layout is the sheet's only content and is built fresh
                    // on each switch-on.
                    bottomSheetView = LayoutInflater.from(activity).inflate(R.layout.activity_agreement, null);

                    bottomSheetDialog = new g_2(activity);
                    bottomSheetDialog.setContentView(bottomSheetView);
                    // Hiding the dismiss button, together with setCancelable(false) and
                    // setHideable(false) below, leaves the agree button as the visible way to
                    // leave the sheet.
                    bottomSheetView.findViewById(R.id.dismissButton).setVisibility(View.GONE);
                    description = bottomSheetView.findViewById(R.id.privacyPolicyText);
                    Linkify.addLinks(description, Linkify.WEB_URLS);

                    privacyPolicyLink = ((SettingsDataCollectionActivity) this.owner).getResources().getString(R.string.gdpr_privacy_policy_text);
                    description.setText(AppUtils.fromHtmlCompat(privacyPolicyLink));

                    // Type 1 of DataCollectionClickListener only records the
                    // privacy_policy_visit_link_setting event, so tapping the policy text is
                    // tracked and adds no other action.
                    description.setOnClickListener(new DataCollectionClickListener(((SettingsDataCollectionActivity) this.owner), 1));

                    description = bottomSheetView.findViewById(R.id.descriptionAgreement);
                    description.setMovementMethod(LinkMovementMethod.getInstance());

                    // Links in the agreement text are shown as plain spans.
                    CharSequence text = AppUtils.fromHtmlCompat(((SettingsDataCollectionActivity) this.owner).getString(R.string.gdpr_content).replace("<a", "<span").replace("</a>", "</span>"));

                    description.setText(text);
                    description.setMovementMethod(LinkMovementMethod.getInstance());

                    bottomSheetDialog.setCancelable(false);
                    // r is dereferenced immediately after this, so g() is called first whenever r
                    // is still null.
                    if (bottomSheetDialog.r == null) bottomSheetDialog.g();

                    sheetBehavior = bottomSheetDialog.r;
                    sheetBehavior.setHideable(false);
                    sheetBehavior.setState(3);

                    // The agree button is given the activity and this dialog, so its listener can
                    // act on both.
                    bottomSheetView.findViewById(R.id.buttonAgree).setOnClickListener(new RowClickListener(4, activity, bottomSheetDialog));

                    bottomSheetDialog.show();
                }
            } else {
                // Outside the agreement flow, switching off does not write the preference here; it
                // stops collection through the controller that Injector provides.
                if (activity.fromGdprAgreement) {
                    manager.getClass();
                    PreferencesManager.getPrefs().edit().putBoolean("pref_has_user_agreed_to_collect_data", false).apply();
                } else {
                    ((ConsentAwareSdkController) Injector.get(ConsentAwareSdkController.class)).stopCollection();
                }
            }

            // Each type 0 change logs "enable" with value 2 or "disable" with value 0, whichever
            // branch ran, even before the user agrees in the sheet.
            trackEventText = Boolean.valueOf(flag) ? "enable" : "disable";
            trackEventVal = (Boolean.valueOf(flag)) ? 2 : 0;
            AnalyticsTracker.INSTANCE.trackEvent("settings_data_collection_activity", "data_Collection", trackEventText, trackEventVal);
        } else {
            // Any type other than 0 saves the checked state as pref_swipe_menu, which the settings
            // result in MonsterDialogListener later reads again.
            PreferencesManager manager = PreferencesManager.getInstance();
            manager.getClass();
            PreferencesManager.getPrefs().edit().putBoolean("pref_swipe_menu", flag).apply();
        }
    }
}
