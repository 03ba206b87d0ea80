/*
 * Checks SettingsActivity in Robolectric: the monster switch starts on, and a click turns it off
 * and writes the choice where PreferencesManager reads it. The version text must end with two
 * bracketed numbers, the last between 1 and 100. Koin is stopped after the test.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import meteor.test.and.grade.internet.connection.speed.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import preferences.PreferencesManager;

/** The monster switch stores the choice; the version line ends with the device's 1-100 bucket. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @After
    public void stopInjector() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void monsterSwitchAndVersionLine() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat monsterSwitch = settings.findViewById(R.id.switchMonster);
        // The switch starts checked, so one click turns it off, and the static preference read
        // must already show false with no idling.
        assertTrue(monsterSwitch.isChecked());
        monsterSwitch.performClick();
        assertFalse(PreferencesManager.isMonsterVisible());

        String version = ((TextView) settings.findViewById(R.id.tvMeteorVersion)).getText().toString();
        // Any text, then " (digits)", then " (1 to 100)": "x (42) (7)" and "x (42) (100)" match,
        // while "(0)", "(101)" or a leading zero such as "(07)" fail.
        assertTrue(version, version.matches(".* \\(\\d+\\) \\((100|[1-9][0-9]?)\\)"));
    }
}
