/*
 * Handles the rating dialog's two buttons, logging the dialog's current rating with each event.
 * caseIndex 0 opens the store listing for this app's package; any other value only logs a "not
 * now" event.
 */
package app.monster;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.analytics.AnalyticsTracker;
import preferences.PreferencesManager;

public final class RateClickListener implements View.OnClickListener
{
	public final RatingDialog dialog;
	public final int caseIndex;

	public RateClickListener(RatingDialog dialog,  int caseIndex)
	{
		this.caseIndex = caseIndex;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		switch (caseIndex)
		{
			case 0:
				AnalyticsTracker.INSTANCE.trackEvent("monster_rate_view", "monster_dialog_rate_5_stars", "go_to_google_play", dialog.rating);
				Context context = dialog.context;

				// The market URI is built from the running package name, so it follows whichever
				// package installs this code.
				Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);

				try
				{
					context.startActivity(intent);
					AnalyticsTracker.INSTANCE.trackEvent("monster_rate_view", "monster_dialog_rate", "user_has_rated", dialog.rating);
					// The rated flag is stored only if startActivity did not throw; apply writes
					// it in the background.
					PreferencesManager.getInstance().getPreferences().edit().putBoolean("pref_monster_dialog_rated", true).apply();
				}
				catch (ActivityNotFoundException activitynotfoundexception)
				{
					// When no app can handle the market URI, only a toast is shown and the rated
					// flag stays unset.
					Toast.makeText(context, " unable to find market app", Toast.LENGTH_LONG).show();
				}

				return;

			default:
				AnalyticsTracker.INSTANCE.trackEvent("monster_rate_view", "monster_dialog_rate_5_stars", "not_now", dialog.rating);
		}
	}
}
