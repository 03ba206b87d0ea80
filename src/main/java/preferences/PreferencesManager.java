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

    public static synchronized PreferencesManager getInstance() {
        if (instance == null) {
            instance = new PreferencesManager();
        }
        return instance;
    }

    public static SharedPreferences getPreferences() {
        Context context = KoinJavaComponent.get(Context.class);
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public SharedPreferences preferences() {
        return getPreferences();
    }
}
