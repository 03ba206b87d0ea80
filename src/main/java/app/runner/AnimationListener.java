/*
 * One AnimatorListenerAdapter serves several animations. kind selects the branch, and target is
 * cast to the type that branch expects, so a wrong pairing throws ClassCastException when the
 * animation ends. Unknown kinds do nothing.
 */
package app.runner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.monster.MonsterDialog;
import app.monster.RatingDialog;

/**
 * Animation end listener chosen by kind: 12 ends the fade-out of the rating stars (they give way
 * to the store link), 13 ends the fade-out of the monster's message, which comes back with the
 * new text, 11 ends the speed-test card's slide up (its close button is enabled).
 */
public final class AnimationListener extends AnimatorListenerAdapter {
    public final Object target;
    public final int kind;

    public AnimationListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 12: {
                RatingDialog dialog = (RatingDialog) target;
                dialog.starsLayout.setVisibility(View.GONE);
                dialog.gotoPlayButton.setVisibility(View.VISIBLE);
                break;
            }
            case 13: {
                MonsterDialog dialog = (MonsterDialog) target;
                // message is updated too, so a later refresh shows the new text.
                dialog.message = dialog.messageText;
                dialog.messageView.setText(dialog.messageText);
                // Clearing the listener stops this fade-in from running the same branch again when
                // it ends, since the view's property animator keeps its listener from one
                // animation to the next.
                dialog.messageView.animate().setListener(null).alpha(1.0F).setDuration(200L).start();
                break;
            }
            case 11: {
                // The fragment's view may already be gone when the slide ends.
                View card = ((androidx.fragment.app.Fragment) target).getView();
                if (card != null) {
                    card.findViewById(meteor.test.and.grade.internet.connection.speed.R.id.rlButtonCloseCard).setEnabled(true);
                }
                break;
            }
            default:
                break;
        }
    }
}
