/*
 * Opens the feedback screen with a rating of 2, types a message and taps send, then checks the
 * started intent. It must be a chooser wrapping a mailto SENDTO intent whose subject names the
 * rating and whose body puts the rating line before the typed text.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import meteor.test.and.grade.internet.connection.speed.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feedback screen opened with a rating sends a mail through the chooser, subject for the rating. */
@RunWith(RobolectricTestRunner.class)
public class MessageMonsterActivityTest {
    @After
    public void stopInjector() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void sendOpensTheMailChooser() {
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "ChooserActivity";
        // A resolve entry for ACTION_CHOOSER is registered with the emulated package manager, so
        // the send finds an activity to handle the chooser.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);

        Intent start = new Intent(RuntimeEnvironment.getApplication(), MessageMonsterActivity.class).putExtra("RATING_VALUE", 2);
        MessageMonsterActivity feedback = Robolectric.buildActivity(MessageMonsterActivity.class, start).setup().get();
        ((EditText) feedback.findViewById(R.id.etFeedback)).setText("slow at night");
        feedback.findViewById(R.id.btSendFeedback).performClick();

        Intent next = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, next.getAction());
        // The mail intent is read from the chooser's EXTRA_INTENT, not from the started intent
        // itself.
        Intent mail = next.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getData().toString());
        assertEquals("Meteor - rating", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is "Rating value: " plus the rating extra, a newline, then the typed text.
        // Rating 2 and "slow at night" give the string asserted here.
        assertEquals("Rating value: 2\nslow at night", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
