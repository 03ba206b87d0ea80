/*
 * Handles clicks around MainActivity's monster rating dialog and drawer, chosen by mode. Mode 0
 * logs a skipped rating, mode 1 submits the rating held by dialogController, and any other mode
 * opens the drawer. MainRunnable creates dialogController and installs modes 0 and 1 as the
 * dialog's buttons.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import app.analytics.AnalyticsTracker;
import app.monster.MonsterDialog;
import app.monster.RateClickListener;
import app.monster.RatingDialog;
import app.runner.AnimationListener;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;
import meteor.test.and.grade.internet.connection.speed.activities.MessageMonsterActivity;

public final class MainClickListener implements View.OnClickListener
{
	public final int mode;

	public MainClickListener(MainActivity activity, int i)
	{
		this.mode = i;
		this.activity = activity;
	}

	public final MainActivity activity;

	public final void onClick(View view)
	{
		switch (mode)
		{
			default:
				// The drawer opens and is unlocked (lock mode 0) only while animateTabs is true;
				// otherwise the click does nothing.
				if (activity.animateTabs)
				{
					activity.drawerLayout.openDrawer(androidx.core.view.GravityCompat.START);
					activity.drawerLayout.setDrawerLockMode(0);
				}
				break;
			case 0:
				AnalyticsTracker.INSTANCE.trackEvent("main_activity", "monster_dialog_rate_skipped", "rate_skipped");
				break;
			case 1:
				AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;
				analytics.trackEvent("main_activity", "monster_dialog_rate", "rate");
				if (activity.dialogController == null)
				{
					break;
				}
				RatingDialog ratingDialog = activity.dialogController;
				analytics.trackEvent("monster_rate_view", "monster_dialog_rate_value", "rate", ratingDialog.rating);

				// Only a rating of exactly 5 turns the dialog into a thank-you step with new
				// buttons. Any other value, such as 3, opens MessageMonsterActivity with
				// RATING_VALUE 3.
				if (ratingDialog.rating == 5)
				{
					MonsterDialog dialog = ratingDialog.listener;
					dialog.thanksShown = true;
					ratingDialog.starsLayout.animate().setListener(new AnimationListener(ratingDialog, 12)).alpha(0.0F).setDuration(200L).start();

					String message = ratingDialog.context.getString(R.string.thanks);
					// The thanks text is stored on the dialog before its message view fades. This
					// step is skipped when the string is empty or no message view exists.
					if (message != null && !message.isEmpty() && dialog.messageView != null)
					{
						dialog.messageText = message;
						dialog.messageView.animate().setListener(new AnimationListener(dialog, 13)).alpha(0.0F).setDuration(200L).start();
					}
					dialog.setPositiveButton(ratingDialog.context.getString(R.string.yes), new RateClickListener(ratingDialog, 0));
					dialog.setNegativeButton(ratingDialog.context.getString(R.string.not_now), new RateClickListener(ratingDialog, 1));
				}
				else
				{
					Intent intent = new Intent(ratingDialog.context, MessageMonsterActivity.class);
					intent.putExtra("RATING_VALUE", ratingDialog.rating);
					ratingDialog.context.startActivity(intent);
				}
		}
	}
}
