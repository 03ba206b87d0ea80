/*
 * Reads and writes the app's default SharedPreferences, fetching the Context from Koin on every
 * call. Most methods are static, and the instance methods only forward to them, so the singleton
 * carries no state of its own. The flag methods read booleans that default to false, and the
 * monster settings combine several keys into derived answers.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.koin.java.KoinJavaComponent;

/**
 * The app's preferences (the default shared preferences of the application context, which the
 * injector holds). One instance for the process.
 */
public final class PreferencesManager {
    private static PreferencesManager instance;

    /**
     * Synchronized, so two threads calling at the same first moment still get the same instance.
     */
    public static synchronized PreferencesManager getInstance() {
        if (instance == null) {
            instance = new PreferencesManager();
        }
        return instance;
    }

    public static SharedPreferences getPreferences() {
        // Needs Koin started with a Context bound; otherwise this lookup throws.
        Context context = KoinJavaComponent.get(Context.class);
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public SharedPreferences preferences() {
        return getPreferences();
    }

    public static SharedPreferences getPrefs() {
        return getPreferences();
    }

    /** A boolean preference, false when unset. */
    public static boolean getBoolean(String key) {
        return getPreferences().getBoolean(key, false);
    }

    /** Flags (one-time dialogs shown, and the like) are boolean preferences under their key. */
    public static boolean isFlagSet(String key) {
        return getBoolean(key);
    }

    public static boolean isDialogShown(String key) {
        return getBoolean(key);
    }

    public static void setFlag(String key) {
        // apply writes to disk in the background, but a read right after already sees true.
        getPreferences().edit().putBoolean(key, true).apply();
    }

    public boolean getFlag(String key) {
        return getBoolean(key);
    }

    public boolean hasFlag(String key) {
        return getBoolean(key);
    }

    /** The monster helper is shown unless the user switched it off or dropped it on delete. */
    public static boolean isMonsterVisible() {
        // Defaults to true, unlike the flags, so a fresh install shows the monster.
        return getPreferences().getBoolean("pref_monster_visible", true);
    }

    public static void setMonsterVisible(boolean visible) {
        getPreferences().edit().putBoolean("pref_monster_visible", visible).apply();
    }

    /** The monster's tips come with the monster: none while it is hidden. */
    public static boolean canShowDialog() {
        return isMonsterVisible();
    }

    /**
     * Stored as given; no range is checked.
     */
    public void setMonsterPosition(int position) {
        getPreferences().edit().putInt("pref_monster_position", position).apply();
    }

    /**
     * A test has been completed once its results were shown: the apps dialog that comes with the
     * first results is then flagged.
     */
    public static boolean hasCompletedTest() {
        return isFlagSet("pref_monster_dialog_apps");
    }

    /** A pro user has seen the monster's tip on every tab and on the test results. */
    public boolean isProUser() {
        // All four flags must be set; a user who skipped one tab's tip is not counted.
        return hasCompletedTest() && isFlagSet("pref_monster_dialog_dashboard")
                && isFlagSet("pref_monster_dialog_coverage") && isFlagSet("pref_monster_dialog_history");
    }
}
