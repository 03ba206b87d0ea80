/*
 * Each star button gets its own instance holding its value. A tap stores the value on the owner
 * and redraws the whole row, filling every star whose index is below the value: for 3, stars 0 to
 * 2 fill and 3 to 4 empty. Any mode other than 2 is treated as the feedback screen.
 */
package com.google.android.material.datepicker;

import android.view.View;
import android.widget.ImageButton;

import app.monster.RatingDialog;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.MessageMonsterActivity;

/**
 * Star tap of a five-star rating: records the star's value (1 to 5) and fills the stars up to it.
 * Mode 1 is the feedback screen's stars, mode 2 the monster's rating dialog, whose rate button is
 * enabled once a star is picked.
 */
public final class y_2 implements View.OnClickListener {
    public final Object owner;
    public final int value;
    public final int mode;

    public y_2(Object owner, int value, int mode) {
        this.owner = owner;
        this.value = value;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        ImageButton[] stars;
        if (mode == 2) {
            RatingDialog dialog = (RatingDialog) owner;
            dialog.rating = value;
            stars = dialog.stars;
            // The rate button is enabled only when the dialog has a listener with a button, and it
            // is never disabled here.
            if (dialog.listener != null && dialog.listener.positiveButton != null) {
                dialog.listener.positiveButton.setEnabled(true);
            }
        } else {
            MessageMonsterActivity activity = (MessageMonsterActivity) owner;
            activity.ratingValue = value;
            stars = activity.starButtons;
        }
        for (int i = 0; i < stars.length; i++) {
            stars[i].setImageResource(i < value ? R.drawable.star_fill : R.drawable.star_empty);
        }
    }
}
