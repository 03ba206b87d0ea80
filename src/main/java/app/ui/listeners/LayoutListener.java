/*
 * Runs one-time work once views have measured sizes, picked by mode. Mode 0 starts a snowfall
 * animation on the target view group for the owner activity. Any other mode sizes a MonsterView
 * from its parent's measurements and builds its child views. Both paths remove the listener first,
 * so later layouts do not repeat the work.
 */
package app.ui.listeners;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.analytics.AppUtils;
import app.animation2.SnowfallAnimator;
import app.monster.MonsterView;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Object target;
    public final Object owner;
    public final int mode;

    public LayoutListener(final int mode, final Object owner, final Object target) {
        this.mode = mode;
        this.owner = owner;
        this.target = target;
    }

    public final void onGlobalLayout() {
        final int mode = this.mode;
        final Object target = this.target;
        final Object owner = this.owner;
        switch (mode) {
            case 0: {
                final View view = (View)target;
                // Removing the listener before creating the animator ensures only one
                // SnowfallAnimator is created, even though global layout fires repeatedly.
                view.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
                ((BaseActivity)owner).snowfallAnimator = new SnowfallAnimator((ViewGroup)view);
                ((BaseActivity)owner).snowfallAnimator.spawnSnowflakes();
                return;
            }
            default: {
                final MonsterView monsterView = (MonsterView)owner;
                monsterView.parent.getViewTreeObserver().removeOnGlobalLayoutListener((ViewTreeObserver.OnGlobalLayoutListener)this);
                monsterView.gradientWidth = monsterView.parent.getMeasuredWidth();
                monsterView.gradientHeight = monsterView.parent.getMeasuredHeight();
                // Monster size is a fifth of the parent width, capped at 80dp. For a 1000x1600 px
                // parent at 3x density the cap is 240 px, so the size stays 200.
                monsterView.monsterSize = monsterView.gradientWidth / 5;
                final int dpToPx = AppUtils.dpToPx(monsterView.parent.getContext(), 80);
                if (monsterView.monsterSize > dpToPx) {
                    monsterView.monsterSize = dpToPx;
                }
                final int monsterSize = monsterView.monsterSize;
                // Continuing the example: deleteSize is (int)(200 / 1.75) = 114, badgeSize is 50
                // and badgeTextSize is 10.
                monsterView.deleteSize = (int)(monsterSize / 1.75);
                final int badgeSize = monsterSize / 4;
                monsterView.badgeSize = badgeSize;
                monsterView.badgeTextSize = badgeSize / 5;
                // Six anchors, three per side at a quarter, half and three quarters of the height
                // (y 400, 800, 1200). Left anchors sit at x = -50, and right ones at 1000 - 150 =
                // 850.
                monsterView.positions = new PointF[] {
                        new PointF(-monsterView.monsterSize * 0.25f, monsterView.gradientHeight / 4), new PointF(-monsterView.monsterSize * 0.25f, monsterView.gradientHeight / 4 * 2), new PointF(-monsterView.monsterSize * 0.25f, monsterView.gradientHeight / 4 * 3), new PointF(monsterView.gradientWidth - monsterView.monsterSize * 0.75f, monsterView.gradientHeight / 4), new PointF(monsterView.gradientWidth - monsterView.monsterSize * 0.75f, monsterView.gradientHeight / 4 * 2), new PointF(monsterView.gradientWidth - monsterView.monsterSize * 0.75f, monsterView.gradientHeight / 4 * 3) };
                monsterView.createViews((Context)target);
                return;
            }
        }
    }
}
