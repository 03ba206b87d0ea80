/*
 * Checks how WelcomeActivity routes at start. With fresh preferences it shows the Let's go button,
 * and a click starts AgreementActivity. Once the default shared preference
 * pref_has_user_seen_agreement_activity is true, the activity starts MainActivity on its own, with
 * no click. The tests also check that Robolectric's start of the app's Application sets
 * Application.instance. Koin is stopped after each test so its global context does not carry over.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Application starts (injector running), WelcomeActivity shows "Let's go", which opens the agreement; later starts go straight on. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeStartTest {
    @After
    public void stopInjector() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void firstStartLeadsFromWelcomeToAgreement() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Drains work posted during startup before the button and the static instance are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The test application object is built before the activity, and Application.instance must
        // be set by then.
        assertNotNull(Application.instance);

        View letsGo = welcome.findViewById(R.id.btLetsGo);
        assertEquals(View.VISIBLE, letsGo.getVisibility());
        // performClick runs the click listener synchronously, so the next started intent can be
        // read right away.
        letsGo.performClick();

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void laterStartGoesStraightToMain() {
        // commit() writes synchronously, so the flag is stored before the activity reads it in
        // setup.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_has_user_seen_agreement_activity", true).commit();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // No button is clicked; starting MainActivity happens during setup or the idle that
        // follows.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
