/*
 * Makes a link in agreement text route its clicks through a LinkClickHandler whose target must be
 * an AgreementActivity; with a null handler a click does nothing. An ordinary URL is logged as an
 * analytics event and opened with an ACTION_VIEW intent. A URL starting with "internal:" instead
 * records a settings event on the activity's Tracker, works out the current data-collection
 * consent from preferences and starts SettingsDataCollectionActivity for a result with a slide
 * animation.
 */
package app.analytics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import compat.ConfigHolder;

import links.LinkClickHandler;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.AgreementActivity;
import meteor.test.and.grade.internet.connection.speed.activities.SettingsDataCollectionActivity;

import tracking.Tracker;

import preferences.PreferencesManager;

import host.ActivityHost;

/**
 * AppUtils.applyLinkListener builds one of these for each URLSpan; both fields are fixed at
 * construction.
 */
public final class AgreementLinkSpan extends ClickableSpan {
  public final LinkClickHandler callback;
  public final String url;

  public AgreementLinkSpan(String str, LinkClickHandler linkClickHandler) {
    this.url = str;
    this.callback = linkClickHandler;
  }

  @Override
  public final void onClick(View view) {
    LinkClickHandler linkClickHandler = this.callback;
    if (linkClickHandler != null) {
      String str = this.url;
      // url must not be null here; anything without the "internal:" prefix, such as an https
      // address, is treated as external.
      if (!str.startsWith("internal:")) {
        AnalyticsTracker.INSTANCE.trackEvent("privacy_policy_visit_link_welcome");
        Context context = (AgreementActivity) (ActivityHost) ((AgreementActivity) linkClickHandler.target).tracker.view;
        context.getClass();
        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
        return;
      }
      // Links starting with "internal:" open the data collection settings instead of a browser.
      Tracker tracker = ((AgreementActivity) linkClickHandler.target).tracker;
      tracker.track("go_to_settings");
      tracker.enabled = true;
      ((PreferencesManager) ((Tracker) tracker.source).source).getClass();
      boolean agreeToReceiveAnonymousData = true;
      // A stored "pref_has_user_agreed_to_collect_data" value wins; with no stored value the
      // consent stays true unless the source Tracker is disabled, in which case it becomes false.
      if (PreferencesManager.getPreferences().contains("pref_has_user_agreed_to_collect_data")) {
        ((PreferencesManager) ((Tracker) tracker.source).source).getClass();
        agreeToReceiveAnonymousData = PreferencesManager.getPreferences().getBoolean("pref_has_user_agreed_to_collect_data", false);
      } else if (!((Tracker) tracker.source).enabled) {
        agreeToReceiveAnonymousData = false;
      }
      AgreementActivity agreementActivity = (AgreementActivity) ((ActivityHost) tracker.view);
      int i9 = SettingsDataCollectionActivity.DEFAULT_FLAG;
      Intent intent = new Intent(agreementActivity, SettingsDataCollectionActivity.class);
      intent.putExtra("EXTRAS_FROM_GDPR_AGREEMENT", true);
      intent.putExtra("EXTRAS_GDPR_STATE", agreeToReceiveAnonymousData);
      Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(agreementActivity, R.anim.anim_slide_from_right, R.anim.anim_slide_to_left).toBundle();
      int i10 = ConfigHolder.MODE;
      // The settings screen's result comes back to the activity's onActivityResult under request
      // code 123, so that handler must check the same code.
      ActivityCompat.startActivityForResult(agreementActivity, intent, 123, bundle);
    }
  }
}
