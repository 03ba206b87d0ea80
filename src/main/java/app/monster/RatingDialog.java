/*
 * Builds the rating view from a layout: five star buttons, a button to go to the store, and the
 * selected rating. The activity is kept as context, which RateClickListener uses to start the
 * store intent and read rating. The listener passed in is only stored here.
 */
package app.monster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.datepicker.y_2;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.activities.MainActivity;

public final class RatingDialog
{

    public final LinearLayout starsLayout;
    public final ImageButton[] stars;
    public final TextView gotoPlayButton;
    public final MonsterDialog listener;
    public final Context context;
    public final View view;

    public RatingDialog(MainActivity activity, MonsterDialog listener)
    {
        this.context = activity;
        // Inflated through the application context's inflater with no parent, so the caller must
        // attach view itself.
        view = ((LayoutInflater) Application.instance.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.monster_extension_rate, null);

        starsLayout = view.findViewById(R.id.layoutStars);

        stars = new ImageButton[5];
        stars[0] = view.findViewById(R.id.ratingStar1);
        stars[1] = view.findViewById(R.id.ratingStar2);
        stars[2] = view.findViewById(R.id.ratingStar3);
        stars[3] = view.findViewById(R.id.ratingStar4);
        stars[4] = view.findViewById(R.id.ratingStar5);

        for (int i = 0; i < stars.length; i++)
        {
            stars[i].setImageResource(R.drawable.star_empty);
            // Each star gets its number from 1 to 5, i + 1, together with this dialog.
            stars[i].setOnClickListener(new y_2(this, i+1,2));
        }

        gotoPlayButton = view.findViewById(R.id.tvGotoGooglePlay);

        this.listener = listener;
    }

    /**
     * Starts at 0 even though it is declared after the constructor, because field initializers run
     * before the constructor body.
     */
    public int rating = 0;        // users selected rating
}
