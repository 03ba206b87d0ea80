/*
 * Shows a draggable image with a badge over a host ViewGroup, with a gradient strip and a delete
 * icon used during drags. attachTo binds to a parent and builds the animators, then createViews
 * creates and places the views, either at once or after layout. onTouch tells a tap, which hides
 * the badge and notifies tapListener, from a drag, where the container follows the finger. A drag
 * ends either over the delete icon, storing the feature as hidden, or by handing MonsterTask case
 * 2 the snap to the nearest entry of positions.
 */
package app.monster;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import app.listeners.DialogListener;
import app.listeners.MonsterClickListener;
import preferences.PreferencesManager;
import app.ui.listeners.LayoutListener;

import io.sentry.h4_2;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;

public final class MonsterView implements View.OnTouchListener
{

	public RelativeLayout container;
	public View gradientView;

	public ImageView deleteIcon;
	public AppCompatImageButton monsterImage;

	/**
	 * When both are zero, the views are treated as not yet measured, and attachTo defers
	 * createViews to a LayoutListener.
	 */
	public int gradientHeight = 0;
	public int gradientWidth = 0;

	/**
	 * Side of the image in pixels; a drop counts as a delete only when deleteIcon's width equals
	 * this value.
	 */
	public int monsterSize = 0;

	// measured
	public int badgeSize = 0; // icon size
	public int badgeTextSize = 0;
	public int deleteSize = 0;

	// drag & drop
	public boolean vibrated = false;
	/**
	 * Drop-zone state for a single press; ACTION_DOWN resets both.
	 */
	public boolean canDrop = true;
	public boolean ignoreMove = true;

	public TextView badge;
	/**
	 * Index into positions; createViews and show reset an out-of-range saved value to 0 and save
	 * it again.
	 */
	public int position = 0;

	/**
	 * Must be filled before createViews runs; indices from length / 2 upward put the badge on the
	 * left edge.
	 */
	public PointF[] positions;

	public final OvershootInterpolator overshoot = new OvershootInterpolator(2.0F);
	public ViewGroup parent;
	public h4_2 moveAnimator;
	public h4_2 slideAnimator;
	public Vibrator vibrator;

	public boolean busy = false;
	public float downX = 0.0F;
	public float downY = 0.0F;
	public float rawX = 0.0F;
	public float rawY = 0.0F;

	public long downTime = 0L;
	public long pressDuration = 0L;
	public boolean dragging = false;
	public DialogListener readyListener;
	/**
	 * Set at the end of createViews and cleared when attachTo switches parents, so
	 * setReadyListener can notify a listener that arrives late.
	 */
	public boolean ready = false;
	public MonsterClickListener tapListener;
	public h4_2 bounceAnimator;

	public final void setTouchEnabled(boolean enabled)
	{
		if (container == null)
		{
			return;
		}

		container.setClickable(enabled);
		container.setOnTouchListener(enabled ? this : null);
		monsterImage.setOnTouchListener(enabled ? this : null );
		badge.setOnTouchListener(enabled ? this : null);
	}

	/**
	 * Sends the container past the nearer side edge, keeping the saved y. With gradientWidth 1080
	 * and x 700 > 540 the target x is 2160, otherwise -2160. MonsterTask case 0, passed along,
	 * sets the container to GONE.
	 */
	public final void slideOffScreen()
	{
		if (container == null)
		{
			return;
		}

		moveAnimator.d(container,
				container.getX() > gradientWidth / 2 ? (float) (gradientWidth * 2) : (float) (-gradientWidth * 2),
				(float) positions[position].y,
				0,
				0,
				new MonsterTask(this, 0),
				null
		);
	}

	/**
	 * init & show the monster
	 * @param context context
	 */

	public final void createViews(Context context)
	{
		position = PreferencesManager.getInstance().getPreferences().getInt("pref_monster_position", 0);

		if (position < 0 || position > positions.length - 1)
		{
			position = 0;
			PreferencesManager.getInstance().setMonsterPosition(position);
		}

		container = new RelativeLayout(context);

		container.setX((float) positions[position].x);
		container.setY((float) positions[position].y);

		monsterImage = new AppCompatImageButton(context, null);
		monsterImage.setBackgroundColor(Color.TRANSPARENT);
		monsterImage.setImageResource(R.drawable.ic_monster_small);
		monsterImage.setScaleType(ImageView.ScaleType.FIT_XY);

		// Each child is added before getLayoutParams is called, since a view has no layout params
		// until it has a parent.
		container.addView(monsterImage);
		ViewGroup.LayoutParams params = monsterImage.getLayoutParams();
		params.height = monsterSize;
		params.width = monsterSize;
		monsterImage.setLayoutParams(params);
		monsterImage.setPaddingRelative(0, 0, 0, 0);
		monsterImage.setX(0.0F);
		monsterImage.setY(0.0F);

		badge = new TextView(context);
		badge.setVisibility(View.INVISIBLE);
		badge.setText("1");
		badge.setGravity(17);
		badge.setBackgroundResource(R.drawable.circle_badge_monster);
		container.addView(badge);
		params = badge.getLayoutParams();
		params.height = badgeSize;
		params.width = badgeSize;
		badge.setLayoutParams(params);
		badge.setTextSize(badgeTextSize);
		badge.setTextColor(Color.WHITE);
		badge.setPaddingRelative(0, 0, 0, 0);
		// With 6 positions, 6 / 2 - 1 = 2, so indices 3 to 5 get x 0 and indices 0 to 2 get
		// monsterSize - badgeSize, the same split MonsterTask uses.
		if (position > (positions.length / 2) - 1)
		{
			badge.setX(0.0F);
		}    // left position
		else
		{
			badge.setX((float) (monsterSize - badgeSize));
		}            // right position
		badge.setY((float) (monsterSize - badgeSize));    // bottom

		gradientView = new View(context);
		gradientView.setBackgroundResource(R.drawable.beautiful_bottom_transparent_gradient_background);
		parent.addView(gradientView);

		params = gradientView.getLayoutParams();
		params.width = gradientWidth;
		params.height = gradientHeight;

		gradientView.setLayoutParams(params);
		gradientView.setX(0.0F);
		gradientView.setY((float) gradientHeight);

		parent.addView(container);

		deleteIcon = new ImageView(context);
		deleteIcon.setImageResource(R.drawable.delete);
		parent.addView(deleteIcon);
		params = deleteIcon.getLayoutParams();
		params.height = deleteSize;
		params.width = deleteSize;
		deleteIcon.setLayoutParams(params);
		deleteIcon.setX((float) (gradientWidth / 2 - deleteSize / 2));
		deleteIcon.setY((float) gradientHeight);

		setTouchEnabled(true);

		if (!PreferencesManager.getInstance().isMonsterVisible())
		{
			container.setVisibility(View.GONE);
		}
		else
		{
			container.setVisibility(View.VISIBLE);
		}

		ready = true;

		if (readyListener != null)
		{
			readyListener.onMonsterReady();
		}
	}

	public final void hideBadge()
	{
		if (monsterImage == null || badge == null)
		{
			return;
		}

		if (badge.getVisibility() == View.VISIBLE)
		{
			badge.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Lets gluk forget about a drag if any
	 */

	public final void cancelDrag()
	{
		// Acts only while busy or dragging. It clears both flags and passes deleteIcon and
		// gradientView with y gradientHeight to moveAnimator.b. It then hands slideAnimator.e a
		// MonsterAction with case 3, whose default branch targets the saved slot with overshoot.
		if (busy || dragging)
		{
			busy = false;
			moveAnimator.b((float) deleteIcon.getX(), (float) gradientHeight, 0, 100, deleteIcon);
			moveAnimator.b(0.0F, (float) gradientHeight, 0, 100, gradientView);
			dragging = false;
			slideAnimator.e(container, (float) monsterSize, 100, new MonsterAction(this, 3));
		}
	}

	/**
	 * SetReadyListener
	 * @param listener
	 */

	public final void setReadyListener(DialogListener listener)
	{
		// If createViews has already finished, the new listener is called at once.
		readyListener = listener;

		if (ready && (listener != null))
		{
			listener.onMonsterReady();
		}
	}

	/**
	 * Attach to parent
	 *
	 * @param p       parent view
	 */
	public final void attachTo(ViewGroup p)
	{
		if (p == null)
		{
			return;
		}

		if (Application.instance.getApplicationContext() == null)
		{
			return;
		}

		h.e_2 context = new h.e_2(Application.instance.getApplicationContext(), R.style.AppTheme);

		// Re-attaching to the same parent keeps the existing views: when the feature is visible,
		// this only abandons any drag and resets the image resource.
		if (parent == p)
		{
			if (!PreferencesManager.getInstance().isMonsterVisible())
			{
				return;
			}

			if (dragging)
			{
				cancelDrag();

				if ((moveAnimator != null) && (deleteIcon != null) && (gradientView != null))
				{
					moveAnimator.b(0.0F, gradientHeight, 0, 130, gradientView);
					slideAnimator.e(deleteIcon, deleteSize, 130, new MonsterTask(this,1));
				}
			}

			if (monsterImage != null)
			{
				monsterImage.setImageResource(R.drawable.ic_monster_small);
			}

			return;
		}

		busy = false;
		dragging = false;

		// Views are removed from the old parent only while the container is still attached;
		// container, listener and ready are then reset so that createViews builds fresh views.
		if ((parent != null) && (container != null) && ((ViewGroup) container.getParent() != null))
		{
			parent.removeView(container);
			parent.removeView(deleteIcon);
			parent.removeView(gradientView);
		}

		container       = null;
		readyListener   = null;
		ready           = false;
		parent          = p;

		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		slideAnimator = new h4_2(context, 4);
		moveAnimator = new h4_2(context, 5);

		// View creation waits for a layout pass only when both sizes are still zero.
		if ((gradientHeight == 0) && (gradientWidth == 0))
		{
			parent.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(1, this, context));
		}
		else
		{
			createViews(context);
		}
	}

	/**
	 * Shows the monster and animates it back to its saved position
	 */

	public final void show()
	{
		if (container == null)
		{
			return;
		}

		container.setVisibility(View.VISIBLE);

		// read the saved position

		position = PreferencesManager.getInstance().getPreferences().getInt("pref_monster_position", 0);

		// Clamps the saved index like createViews does, so that MonsterAction case 0 reads a valid
		// entry of positions.
		if (position < 0 || position > positions.length - 1)
		{
			position = 0;
			PreferencesManager.getInstance().setMonsterPosition(position);
		}

		slideAnimator.e(container, monsterSize, 100, new MonsterAction(this, 0));
		slideAnimator.e(deleteIcon, deleteSize, 100, null);
	}

	/**
	 * Display badge
	 */

	public final void showBadge()
	{
		// Returns early when views are missing or while busy or dragging, so the badge never
		// starts mid-drag.
		if (container == null)
		{
			return;
		}

		if (monsterImage == null)
		{
			return;
		}

		if (badge == null)
		{
			return;
		}

		if (busy)
		{
			return;
		}

		if (dragging)
		{
			return;
		}

		slideAnimator.e(badge, badgeSize, 100, null);

		if (badge.getVisibility() != View.VISIBLE)
		{
			badge.setVisibility(View.VISIBLE);
		}

		setTouchEnabled(false);

		badge.setText("1");

		// A bounce that is still running is cancelled and its listeners are dropped. The container
		// is put back on its saved slot so the new quarter-height offset starts from there.
		if (bounceAnimator != null)
		{
			if ((bounceAnimator.c != null) && ((AnimatorSet) bounceAnimator.c).isRunning())
			{
				((AnimatorSet) bounceAnimator.c).cancel();
				((AnimatorSet) bounceAnimator.c).removeAllListeners();
			}

			if (container != null)
			{
				container.setX((float) positions[position].x);
				container.setY((float) positions[position].y);

			}
		}

		bounceAnimator = new h4_2(parent.getContext(), 5);
		// The bounce starts a quarter of the container height upward, e.g. 30 px for a 120 px
		// container. MonsterTask case 4 falls to its default, which applies the same quarter
		// downward.
		bounceAnimator.d(container, container.getX(), container.getY() - (container.getHeight() / 4), 0, 150, new MonsterTask(this, 4), null);
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		// Returning false, here and at the end, leaves the event unconsumed; only an active drag
		// returns true.
		if (busy)
		{
			return false;
		}

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:     // start drag

				vibrated 	= false;
				canDrop 	= true;
				ignoreMove 	= true;
				dragging 	= false;
				downTime 	= System.currentTimeMillis();
				pressDuration = 0;
				downX = event.getRawX();
				downY = event.getRawY();
				break;


			case MotionEvent.ACTION_MOVE:

				rawX = event.getRawX();
				rawY = event.getRawY();

				// A drag begins when one is already under way, when the press is held over 1000
				// ms, or when the finger moves at least 100 px on either axis; e.g. 120 px right
				// after 200 ms starts a drag.
				if ((dragging) || (System.currentTimeMillis() - downTime > 1000L) || (Math.abs(rawX - downX) >= 100.0f || Math.abs(rawY - downY) >= 100.0f))
				{
					// On the first drag event only: container and badge go to slideAnimator.e at
					// monsterSize / 1.2 and badgeSize / 5. The device vibrates for 100 ms, and
					// deleteIcon's target y, gradientHeight minus two icon sizes, goes to
					// moveAnimator.b.
					if (!dragging)
					{
						slideAnimator.e(container, (float) monsterSize / 1.2F, 100, null);    // shrink
						slideAnimator.e(badge, (float) badgeSize / 5, 100, null);        // shrink

						vibrator.vibrate(100);

						dragging = true;

						deleteIcon.setY((float) gradientHeight);
						moveAnimator.b((float) (gradientWidth / 2 - deleteSize / 2), (gradientHeight - deleteSize * 2), 0, 130, deleteIcon);

						gradientView.setY((float) gradientHeight);
					}

					// The drop zone spans half a monsterSize either side of deleteIcon, below its
					// top, and needs canDrop. An icon at x 300 with width 80 and monsterSize 120
					// gives 240 < rawX < 440.
					if ((rawX > deleteIcon.getX() - monsterSize / 2) && (rawX < deleteIcon.getX() + (float) deleteIcon.getWidth() + monsterSize / 2) &&
							(rawY > deleteIcon.getY()) && canDrop)
					{
						ignoreMove = false;        // we are in range, so ignore move events untill out of range

						if (!vibrated) // only one time
						{
							vibrator.vibrate(50);
							vibrated = true;
							slideAnimator.e(deleteIcon, (float) monsterSize, 130, new MonsterAction(this, 2));
						}

					}
					else
					{
						container.setX(rawX - (monsterSize / 2));        // follow drag movements
						container.setY(rawY - (monsterSize / 2));

						// deleteIcon moves at half the finger speed: gradientWidth 1080 and
						// deleteSize 80 give (540 - 80) / 2 = 230, so rawX 400 puts it at 430. Its
						// y adds rawY / 25. The gradient's y is gradientHeight - rawY, or 0 once
						// rawY passes gradientHeight.
						deleteIcon.setX(((gradientWidth / 2 - deleteSize) / 2) + (rawX / 2));

						deleteIcon.setY(((gradientHeight - deleteSize * 2) + (rawY / 25)));

						// retract gradient
						gradientView.setY((rawY > gradientHeight) ? (float) 0 : (float) gradientHeight - rawY);

						vibrated = false;

						// Leaving the zone after entering it blocks re-entry through canDrop until
						// MonsterTask case 3 restores it.
						if (!ignoreMove)
						{
							ignoreMove = true;
							canDrop = false;
							slideAnimator.e(deleteIcon, (float) deleteSize, 130, new MonsterTask(this,3));
						}
					}

					return true;
				}

				break;

			case MotionEvent.ACTION_UP:     // end drag

				// measure drag

				rawX = event.getRawX();
				rawY = event.getRawY();

				pressDuration = System.currentTimeMillis() - downTime;

				// A press counts as a tap only if it moved under 100 px on both axes and was
				// released within 1000 ms; otherwise the drag is finished.
				if ((Math.abs(rawX - downX) < 100.0f && Math.abs(rawY - downY) < 100.0f) && pressDuration < 1000L)
				{
					hideBadge();

					if(tapListener != null)
					{
						tapListener.onMonsterClick();
					}

				}
				else
				{
					moveAnimator.b((float) deleteIcon.getX(), (float) gradientHeight, 0, 130, deleteIcon);
					moveAnimator.b(0.0F, (float) gradientHeight, 0, 130, gradientView);

					// The feature is stored as not visible before MonsterAction case 1 is handed
					// to moveAnimator.d.
					if (deleteIcon.getWidth() == monsterSize)    // dropped on the delete icon
					{
						PreferencesManager.getInstance().setMonsterVisible(false);
						moveAnimator.d(container, deleteIcon.getX(), (float) gradientHeight, 0,  130, new MonsterAction(this, 1), null);
					}
					else
					{
						slideAnimator.e(badge, (float) badgeSize, 100, null);
						// Otherwise full sizes go back to slideAnimator.e, and MonsterTask case 2
						// snaps to the nearest slot.
						slideAnimator.e(container, (float) monsterSize, 100, new MonsterTask(this, 2));
					}
				}

				downTime = 0L;
				pressDuration = 0L;
				break;

			default:
				// unhandled touch action
				break;
		}

		return false;
	}
}
