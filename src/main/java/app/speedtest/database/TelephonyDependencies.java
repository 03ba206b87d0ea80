/*
 * Bundles the context, preferences, SDK controller and remote config that one consumer needs,
 * passed together as a single immutable holder.
 */
package app.speedtest.database;

import android.content.Context;

import app.remoteconfig.ConfigRepository;
import app.telemetry.SdkController;

import preferences.PreferencesManager;

/** What the welcome screen's presenter works with. */
public final class TelephonyDependencies {
    public final Context context;
    public final PreferencesManager preferencesManager;
    public final SdkController sdkController;
    public final ConfigRepository remoteConfig;

    public TelephonyDependencies(Context context, PreferencesManager preferencesManager, SdkController sdkController,
            ConfigRepository remoteConfig) {
        this.context = context;
        this.preferencesManager = preferencesManager;
        this.sdkController = sdkController;
        this.remoteConfig = remoteConfig;
    }
}
