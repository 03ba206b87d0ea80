/*
 * Collects a user's feedback or star rating and passes it to an email app through a chooser.
 * onCreate builds the screen. When the starting intent carries RATING_VALUE it switches to rating
 * mode with five stars; otherwise it shows the bug, improvement and idea options. sendMessage
 * checks the text, picks a subject from the mode or the checked option, and launches a SENDTO
 * chooser under request code 100. The shared sending flag blocks repeat sends until onPostResume
 * clears it, and onActivityResult shows a thank-you message when the chooser returns.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import a6.o_2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.analytics.AnalyticsTracker;

import com.google.android.material.datepicker.y_2;


import app.runner.b3_2;
import app.runner.z2_2;

import java.util.concurrent.atomic.AtomicBoolean;

import meteor.test.and.grade.internet.connection.speed.R;

import preferences.PreferencesManager;

import app.ui.listeners.BaseActivity;
import app.ui.listeners.MessageMonsterClickListener;
import app.ui.listeners.ScrollToBottomWatcher;

public class MessageMonsterActivity extends BaseActivity {
    /**
     * Send guard: sendMessage sets it atomically and onPostResume clears it, so repeated taps
     * before the activity resumes again send nothing.
     */
    public final AtomicBoolean sending = new AtomicBoolean(false);
    public EditText feedbackInput;
    public RadioGroup optionsGroup;
    /**
     * True only when the activity was opened with a RATING_VALUE extra; it selects the rating
     * subject and body prefix in sendMessage.
     */
    public boolean ratingMode = false;
    /**
     * Star count read from the intent extra, defaulting to 0. It is reported to analytics and
     * written at the top of the message body.
     */
    public int ratingValue = 0;
    /**
     * Filled only in rating mode and stays null otherwise.
     */
    public ImageButton[] starButtons;
    public ProgressBar progressBar;
    public static final int UNUSED_INT = 0;

    /**
     * All state is read from the activity passed in. Empty input focuses the field and shows an
     * error, and nothing is sent.
     */
    public static void sendMessage(MessageMonsterActivity activity) {
        String text = activity.feedbackInput.getText().toString();
        if (text.isEmpty()) {
            activity.feedbackInput.requestFocus();
            activity.feedbackInput.setError(activity.getResources().getString(R.string.please_write_something));
        } else {
            // getAndSet tests and claims the flag in one step, so a second call before
            // onPostResume sees true and does nothing.
            if (!activity.sending.getAndSet(true)) {
                activity.progressBar.setVisibility(View.VISIBLE);
                String subject;
                // Rating mode logs the rating, stores pref_monster_dialog_rated as true and
                // prefixes the body: a rating of 4 with text "Fast" becomes "Rating value:
                // 4\nFast".
                if (activity.ratingMode) {
                    AnalyticsTracker.INSTANCE.trackEvent("message_monster_activity", "monster_dialog_rate", "user_has_rated", activity.ratingValue);
                    PreferencesManager.getInstance().getClass();
                    PreferencesManager.getPreferences().edit().putBoolean("pref_monster_dialog_rated", true).apply();
                    text = "Rating value: " + activity.ratingValue + "\n" + text;
                    subject = "Meteor - rating";
                } else {
                    // getCheckedRadioButtonId returns -1 when nothing is checked, which falls
                    // through to the generic feedback subject.
                    int id = activity.optionsGroup.getCheckedRadioButtonId();
                    if (id == R.id.rbBug) {
                        subject = "Meteor - bug";
                    } else if (id == R.id.rbImprove) {
                        subject = "Meteor - improvement";
                    } else if (id == R.id.rbIdea) {
                        subject = "Meteor - idea for feature";
                    } else {
                        subject = "Meteor - feedback";
                    }
                }

                if (text != null && !text.isEmpty()) {
                    Intent emailIntent = new Intent();
                    // SENDTO with a bare mailto: URI matches email handlers. Recipient, subject
                    // and body travel as the standard EMAIL, SUBJECT and TEXT extras.
                    emailIntent.setAction("android.intent.action.SENDTO");
                    emailIntent.setData(Uri.parse("mailto:"));
                    emailIntent.putExtra("android.intent.extra.SUBJECT", subject);
                    emailIntent.putExtra("android.intent.extra.TEXT", text);
                    emailIntent.putExtra("android.intent.extra.EMAIL", new String[]{"support@feedback.example"});
                    Intent chooser = Intent.createChooser(emailIntent, activity.getString(R.string.email_chooser_title));
                    // When resolveActivity finds no handler, a long toast (duration 1) is shown
                    // instead of the launch.
                    if (chooser.resolveActivity(activity.getPackageManager()) != null) {
                        // Request code 100 must match the check in onActivityResult for the
                        // thank-you message to appear.
                        activity.startActivityForResult(chooser, 100);
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.no_email_app_installed), 1).show();
                    }
                }
            }

        }
    }

    /**
     * The thank-you message appears whenever request code 100 comes back, whatever resultCode
     * says. The root layout and message go to o_2 when the layout is found; otherwise a long toast
     * is shown.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            RelativeLayout layout = this.findViewById(R.id.activity_message_monster);
            String message = this.getString(R.string.thanks_for_feedback);
            if (layout != null) {
                o_2.f(layout, message, 0).g();
            } else {
                Toast.makeText(this, message, 1).show();
            }
        }

    }

    /**
     * Binds the toolbar, input field, send button and option group, then sets the screen up for
     * either rating mode or general feedback based on the intent extras.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_message_monster);
        Toolbar toolbar = this.findViewById(R.id.toolbarMessageMonsterActivity);
        toolbar.setTitle(R.string.message_monster);
        this.setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.show();
        }

        toolbar.setNavigationOnClickListener(new MessageMonsterClickListener(this, 0));
        TextView monsterHeaderTitle = (TextView)this.findViewById(R.id.titleMessageMonster);
        TextView monsterBodyText = (TextView)this.findViewById(R.id.bodyMessageMonster);
        LinearLayout layoutStars = (LinearLayout)this.findViewById(R.id.layoutStars);
        ImageButton buttonSendFeedback = (ImageButton)this.findViewById(R.id.btSendFeedback);
        this.feedbackInput = this.findViewById(R.id.etFeedback);
        this.progressBar = this.findViewById(R.id.pbActivityIndicator);
        this.optionsGroup = this.findViewById(R.id.rgFeedbackOptions);
        ScrollView scrollView = (ScrollView)this.findViewById(R.id.scrollViewMessageMonster);
        this.feedbackInput.addTextChangedListener(new ScrollToBottomWatcher(this, scrollView));
        this.feedbackInput.setOnEditorActionListener(new b3_2(this, 1));
        buttonSendFeedback.setOnClickListener(new MessageMonsterClickListener(this, 1));
        buttonSendFeedback.setOnFocusChangeListener(new z2_2(this, 1));
        Intent intent = this.getIntent();
        // In rating mode the option group is made INVISIBLE, which keeps its space, while the body
        // text is GONE. The checked option is ignored because ratingMode decides the subject.
        if (intent.hasExtra("RATING_VALUE")) {
            this.ratingMode = true;
            layoutStars.setVisibility(View.VISIBLE);
            monsterHeaderTitle.setText(this.getResources().getString(R.string.message_monster_header_vote));
            this.ratingValue = intent.getIntExtra("RATING_VALUE", 0);
            this.optionsGroup.setVisibility(View.INVISIBLE);
            monsterBodyText.setVisibility(View.GONE);
            this.feedbackInput.setHint(this.getResources().getString(R.string.message_monster_hint_vote));
            this.starButtons = new ImageButton[5];
            this.starButtons[0] = (ImageButton)this.findViewById(R.id.ratingStar1);
            this.starButtons[1] = (ImageButton)this.findViewById(R.id.ratingStar2);
            this.starButtons[2] = (ImageButton)this.findViewById(R.id.ratingStar3);
            this.starButtons[3] = (ImageButton)this.findViewById(R.id.ratingStar4);
            this.starButtons[4] = (ImageButton)this.findViewById(R.id.ratingStar5);

            // Stars up to the current rating are filled; each star reports its 1-based position when tapped
            for(int index = 0; index < this.starButtons.length; ++index) {
                // With ratingValue 3, indices 0 to 2 get star_fill and 3 to 4 get star_empty; a
                // value of 5 or more fills all five, and 0 fills none.
                this.starButtons[index].setImageResource(index < this.ratingValue ? R.drawable.star_fill : R.drawable.star_empty);
                this.starButtons[index].setOnClickListener(new y_2(this, index + 1, 1));
            }
        } else {
            layoutStars.setVisibility(View.GONE);
            monsterBodyText.setVisibility(View.VISIBLE);
            monsterHeaderTitle.setText(this.getResources().getString(R.string.message_monster_header));
            // Preselects the idea option, so sendMessage uses the idea subject unless the user
            // checks another.
            if (intent.hasExtra("INTENT_ACTION_REQUEST_MORE_APPS")) {
                RadioButton radioGroupIdea = (RadioButton)this.findViewById(R.id.rbIdea);
                radioGroupIdea.setChecked(true);
            }
        }

    }

    /**
     * Runs after every resume, including the return from the chooser. It releases the send guard
     * and hides the progress bar so another message can be sent.
     */
    @Override
    public final void onPostResume() {
        super.onPostResume();
        this.sending.set(false);
        this.progressBar.setVisibility(View.GONE);
    }
}
