/*
 * Opens the agreement screen, taps the agree button and checks four effects. These are a stored
 * flag that the agreement was seen, a consent flag written later in the background, a start of
 * MainActivity and an analytics event named agreed. Koin is stopped after the test so the next
 * test can start its injector anew.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;

import meteor.test.and.grade.internet.connection.speed.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import preferences.PreferencesManager;

/** Agreeing stores that the agreement was seen, records consent through the SDK controller and opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AgreementAgreeTest {
    @After
    public void stopInjector() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void agreeStoresTheChoiceAndOpensMain() throws InterruptedException {
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        agreement.findViewById(R.id.buttonAgree).performClick();
        // Idling the main looper runs the work the click posted before the preferences are read.
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences preferences = PreferencesManager.getPreferences();
        assertTrue(preferences.getBoolean("pref_has_user_seen_agreement_activity", false));
        // The consent task runs on a background executor
        for (int i = 0; i < 50 && !preferences.contains("pref_has_user_agreed_to_collect_data"); i++) {
            // Polls at most 50 times at 100 ms, about 5 seconds, and stops early once the consent
            // key exists whatever its value. The next assertion then checks that the value is
            // true.
            Thread.sleep(100);
        }
        assertTrue(preferences.getBoolean("pref_has_user_agreed_to_collect_data", false));
        Intent next = shadowOf(agreement).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The analytics events recorded for this context must include one named agreed.
        assertTrue(FirebaseAnalytics.getInstance(agreement).a.events.stream().anyMatch(event -> event.name.equals("agreed")));
    }
}
