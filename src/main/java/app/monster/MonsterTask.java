/*
 * Holds five follow-up steps for MonsterView, selected by caseIndex: hiding the container, sending
 * the delete icon down, snapping to the nearest saved slot after a drag, re-arming the drop zone,
 * and the downward half of the badge bounce. The snap step reads and writes MonsterView's public
 * fields and stores the chosen index through PreferencesManager.
 */
package app.monster;

import android.view.View;

import app.listeners.ActionCallback;
import preferences.PreferencesManager;
import app.tasks.TaskCallback;

public final class MonsterTask implements ActionCallback
{
	public final MonsterView monster;
	public final int caseIndex;

	public MonsterTask(MonsterView monster, int caseIndex)
	{
		this.caseIndex = caseIndex;
		this.monster = monster;
	}

	@Override
	public final void run()
	{
		switch (this.caseIndex)
		{
			case 0:
				if (monster.container != null)
				{
					monster.container.setVisibility(View.GONE);
					return;
				}
				return;

			case 1:
				// attachTo passes this case when re-attaching mid-drag; it sends deleteIcon's
				// current x and gradientHeight to moveAnimator.b.
				monster.moveAnimator.b(monster.deleteIcon.getX(), (float) monster.gradientHeight, 0, 130, monster.deleteIcon);
				return;

			case 2:
				// snap to the nearest position
				float smallestD = monster.gradientHeight * monster.gradientWidth;
				int near = 0;

				// Linear scan for the slot closest to the container's top-left by straight-line
				// distance. The bound starts at gradientHeight * gradientWidth, and near stays 0
				// if no slot is closer than that.
				for (int i = 0; i < monster.positions.length; i++)
				{
					float dxa = monster.positions[i].x - monster.container.getX();
					float dya = monster.positions[i].y - monster.container.getY();
					float dist = (float) Math.sqrt(dya * dya + dxa * dxa);

					if (dist < smallestD)
					{
						smallestD = dist;
						near = i;
					}
				}

				// The badge side matches createViews: upper-half indices move the badge to x 0 and
				// lower ones to monsterSize - badgeSize, each only if it is not already there.
				if (near >= monster.positions.length / 2)
				{
					if (monster.badge.getX() != 0.0F)
					{
						monster.moveAnimator.b(0.0F, monster.badge.getY(), 0, 300, monster.badge);
					}
				}
				else if (monster.badge.getX() == 0.0F)
				{
					monster.moveAnimator.b((float) (monster.monsterSize - monster.badgeSize), monster.badge.getY(), 0, 300, monster.badge);
				}

				// The index is stored before the move so that show and createViews later restore
				// this slot.
				monster.position = near;
				PreferencesManager.getInstance().setMonsterPosition(monster.position);
				monster.moveAnimator.d(monster.container,
						monster.positions[near].x,
						monster.positions[near].y,
						0, 300, null, monster.overshoot);
				monster.dragging = false;
				return;

			// Sets canDrop back to true after onTouch cleared it on leaving the drop zone.
			case 3:
				monster.canDrop = true;
				return;

			default:
				if (monster.container != null)
				{
					// Reached from showBadge with caseIndex 4; it is the downward quarter-height
					// half of the bounce and is skipped when the container is null.
					monster.bounceAnimator.d(monster.container, monster.container.getX(), monster.container.getY() + (monster.container.getHeight() / 4), 0, 150, new TaskCallback(this, 11), null);
				}
		}
	}
}
