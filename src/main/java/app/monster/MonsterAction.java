/*
 * Runs one of four follow-up steps for MonsterView, chosen by caseIndex. The steps are sending the
 * saved entry of positions to moveAnimator.d, turning the feature off through the host activity,
 * centring the shrunken container on the delete icon, or sending the saved entry again with
 * overshoot.
 */
package app.monster;

import app.analytics.AnalyticsTracker;
import app.listeners.ActionCallback;
import app.interfaces.MonsterHost;
import preferences.PreferencesManager;

import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;

public final class MonsterAction implements ActionCallback
{
	public final MonsterView monster;
	public final int caseIndex;

	public MonsterAction(MonsterView monster, int caseIndex)
	{
		this.caseIndex = caseIndex;
		this.monster = monster;
	}

	@Override
	public final void run()
	{
		// MonsterView passes 0 from show, 1 on a drop over the delete icon, 2 on entering the drop
		// zone, and 3 from cancelDrag, which lands in default.
		switch (this.caseIndex)
		{
			case 0:
				monster.moveAnimator.d(monster.container, (float) monster.positions[monster.position].x, (float) monster.positions[monster.position].y, 0, 0, null, null);
				return;

			case 1:
				// Acts only when the parent's context implements MonsterHost: it logs the event,
				// calls slideOffScreen on the activity's monsterView and stores the feature as not
				// visible.
				if (monster.parent.getContext() instanceof MonsterHost)
				{
					MainActivity activity = (MainActivity) (MonsterHost) monster.parent.getContext();
					AnalyticsTracker.INSTANCE.trackEvent("monster_visibility", "turned_monster_off", "using_the_x");
					activity.monsterView.slideOffScreen();
					PreferencesManager.getInstance().setMonsterVisible(false);
				}
				return;

			case 2:
				// The offset centres the shrunken container on the icon: monsterSize 120 gives 120
				// / 1.2 = 100, so (120 - 100) / 2 = 10 px right and down.
				monster.container.setX(monster.deleteIcon.getX() + (((float) monster.monsterSize - (float) monster.monsterSize / 1.2F) / 2.0F));
				monster.container.setY(monster.deleteIcon.getY() + (((float) monster.monsterSize - (float) monster.monsterSize / 1.2F) / 2.0F));
				monster.slideAnimator.e(monster.badge, monster.badgeSize, 100, null);
				return;

			default:
				monster.moveAnimator.d(monster.container, (float) monster.positions[monster.position].x, (float) monster.positions[monster.position].y, 0, 300, null, monster.overshoot);
		}
	}
}
