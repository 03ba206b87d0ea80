/*
 * Builds the settings screen and applies its two toggles. onCreate shows the device id and a
 * version label built from the version name, the version code and a 1 to 100 bucket hashed from
 * the device id. It then loads the monster and holiday switches from preferences.
 * setMonsterVisible and setHolidayMode take the activity as a parameter. Each one logs an
 * analytics event, saves the choice through PreferencesManager and updates the screen. For holiday
 * mode that means starting or tearing down the snowfall held in snowfallAnimator.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import android.animation.ValueAnimator;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;

import logging.Logger;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;

import app.monster.MonsterView;

import preferences.PreferencesManager;

import app.animation2.SnowfallAnimator;
import app.animation2.Snowflake;

import app.telemetry.ConsentAwareSdkController;

import app.ui.listeners.BaseActivity;
import app.ui.listeners.HiddenOptionsClickListener;
import app.ui.listeners.LayoutListener;
import app.ui.listeners.SettingsCheckedListener;
import app.ui.listeners.SettingsClickListener;

public class SettingsActivity extends BaseActivity {
    public SwitchCompat monsterSwitch;
    public SwitchCompat holidaySwitch;
    /**
     * Created lazily on the first setMonsterVisible call.
     */
    public MonsterView monsterView;

    /**
     * When turning on, the preference is saved as true before show(); when turning off, the view
     * slides off screen first and false is saved afterwards. The off event carries the extra label
     * using_the_switch.
     */
    public static void setMonsterVisible(SettingsActivity activity, boolean visible) {
        if (activity.monsterView == null) {
            activity.monsterView = new MonsterView();
        }

        if (visible) {
            AnalyticsTracker.INSTANCE.trackEvent("monster_visibility", "turned_monster_on");
            MonsterView view = activity.monsterView;
            view.getClass();
            PreferencesManager.getInstance().getClass();
            PreferencesManager.setMonsterVisible(true);
            view.show();
        } else {
            AnalyticsTracker.INSTANCE.trackEvent("monster_visibility", "turned_monster_off", "using_the_switch");
            activity.monsterView.slideOffScreen();
            PreferencesManager.getInstance().getClass();
            PreferencesManager.setMonsterVisible(false);
        }

    }

    /**
     * Writes the choice and then reads it back with default true. apply() updates the in-memory
     * preferences at once, so the read returns the value just written.
     */
    public static void setHolidayMode(SettingsActivity activity, boolean enabled) {
        if (enabled) {
            AnalyticsTracker.INSTANCE.trackEvent("holiday_mode", "holidays_on");
        } else {
            AnalyticsTracker.INSTANCE.trackEvent("holiday_mode", "holidays_off");
        }

        PreferencesManager.getInstance().getClass();
        PreferencesManager.getPreferences().edit().putBoolean("pref_holidays_mode", enabled).apply();
        PreferencesManager.getInstance().getClass();
        if (PreferencesManager.getPreferences().getBoolean("pref_holidays_mode", true)) {
            Calendar calendar = Calendar.getInstance();
            // Calendar field 2 is MONTH, counted from zero, so 11 is December and 0 is January;
            // field 5 is DAY_OF_MONTH.
            int month = calendar.get(2);
            int day = calendar.get(5);
            // Snowfall only runs from December 18th to January 7th
            if (month == 11 && day >= 18 || month == 0 && day <= 7) {
                View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                if (content != null) {
                    // With no animator yet, setup waits for a LayoutListener on the content view's
                    // next global layout; an existing animator just spawns new flakes.
                    SnowfallAnimator snowfall = activity.snowfallAnimator;
                    if (snowfall == null) {
                        content.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(0, activity, content));
                    } else {
                        snowfall.spawnSnowflakes();
                    }
                }
            }
        } else {
            SnowfallAnimator snowfall = activity.snowfallAnimator;
            if (snowfall != null) {
                ArrayList<Snowflake> snowflakes = snowfall.snowflakes;

                // Each animator gets repeat count 0 before end() so it does not restart, then the
                // flake's view leaves the container. The list is cleared only after the loop,
                // because changing it during the for-each would throw
                // ConcurrentModificationException.
                for (Snowflake snowflake : snowflakes) {
                    for (ValueAnimator animator : snowflake.animators) {
                        animator.setRepeatCount(0);
                        animator.end();
                    }

                    ImageView imageView = snowflake.imageView;
                    snowfall.container.removeView(imageView);
                }

                snowflakes.clear();
            }
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Stays 100 when the device id is null or empty; otherwise the hash bucket replaces it.
        long test_seed = 100L;
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbarSettingsActivity);
        toolbar.setTitle(R.string.your_settings);
        this.setSupportActionBar(toolbar);

        // getSupportActionBar can return null. The resulting NullPointerException is logged rather
        // than crashing the screen.
        try {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().show();
        } catch (NullPointerException e) {
            Logger.logError(e, "SettingsActivity");
        }

        toolbar.setNavigationOnClickListener(new SettingsClickListener(this, 0));
        View generalSettingsText = this.findViewById(R.id.tvGeneralSettings);
        View dataCollectionSettingsText = this.findViewById(R.id.tvDataCollectionSettings);
        generalSettingsText.setOnClickListener(new SettingsClickListener(this, 1));
        dataCollectionSettingsText.setOnClickListener(new SettingsClickListener(this, 2));

        Application app = Application.instance;
        String deviceId = ((ConsentAwareSdkController) di.Injector.get(ConsentAwareSdkController.class))
                .getSdk().getDeviceId();

        // Buckets the device id into 1..100 with a MurmurHash3-style hash
        if (deviceId != null && !deviceId.isEmpty()) {
            byte[] bytes = deviceId.getBytes(StandardCharsets.UTF_8);
            int len = bytes.length;
            int h1 = -137723950;

            int i = 0;
            int k;

            // Reads the bytes two at a time and packs each pair into one int: bytes 0x41 and 0x42
            // give 0x00410042. Each chunk is multiplied, rotated left 15 and xored into h1, which
            // is then rotated left 13 and set to h1*5 plus a constant. After the loop, k holds the
            // number of pairs.
            for (k = len >> 1; i < k * 2; ++i) {
                int k1 = bytes[i] & 0xFF;
                ++i;
                k1 = k1 << 16 | bytes[i] & 0xFF;
                k1 *= 0xCC9E2D51;
                k1 = k1 << 15 | k1 >>> 17;
                k1 *= 0x1B873593;
                h1 ^= k1;
                h1 = h1 << 13 | h1 >>> 19;
                h1 = h1 * 5 + 0xE6546B64;
            }

            // An odd length leaves one byte at index k*2 (index 4 for 5 bytes). It is mixed
            // without the 0xFF mask, so it keeps its sign. An even length mixes 0, which leaves h1
            // unchanged.
            if ((len & 1) >= 1) {
                k = bytes[k * 2];
            } else {
                k = 0;
            }

            if (len > 0) {
                k *= 0xCC9E2D51;
                k = k << 15 | k >>> 17;
                k *= 0x1B873593;
                h1 ^= k;
            }

            // Final step: xor in the length, then alternate xor-shifts and multiplies so every
            // input bit affects the low digits used for the bucket.
            h1 ^= len;
            h1 ^= h1 >>> 16;
            h1 *= 0x85EBCA6B;
            h1 ^= h1 >>> 13;
            h1 *= 0xC2B2AE35;
            h1 ^= h1 >>> 16;

            // Absolute value mod 100 plus one: an h1 of -250 gives 250 % 100 = 50, then 51.
            test_seed = ((h1 >= 0 ? h1 : -h1) % 100) + 1;
        }

        TextView deviceIdLabel = (TextView)this.findViewById(R.id.tvDeviceIdLabel);
        TextView deviceIdText = (TextView)this.findViewById(R.id.tvDeviceIdTime);
        deviceIdText.setText(deviceId);
        StringBuilder versionText = new StringBuilder();
        String version = AppUtils.getAppVersion(this);
        String code;
        // If the version code lookup fails, code becomes "()", which the wrapping below turns into
        // "(())".
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            code = "" + pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError(e, "Utils");
            code = "()";
        } catch (NullPointerException e) {
            Logger.logError(e, "Utils");
            code = "()";
        }
        // The label reads "<version> (<code>) (<bucket>)"; with a bucket of 51 it ends in "(51)".
        versionText.append(version).append(" ").append("(" + code + ")");
        version = versionText.toString();
        versionText = new StringBuilder();
        versionText.append(version).append(" ").append("(" + test_seed + ")");
        version = versionText.toString();
        TextView versionLabel = (TextView)this.findViewById(R.id.tvMeteorVersion);
        versionLabel.setText(version);
        versionLabel.setClickable(true);
        // Taps on the version label go to HiddenOptionsClickListener, which receives the device id
        // value and label views.
        versionLabel.setOnClickListener(new HiddenOptionsClickListener(deviceIdText, deviceIdLabel));

        this.monsterSwitch = (SwitchCompat)this.findViewById(R.id.switchMonster);
        PreferencesManager.getInstance().getClass();
        // The saved state is set before the listener is attached, so restoring it does not reach
        // SettingsCheckedListener.
        this.monsterSwitch.setChecked(PreferencesManager.isMonsterVisible());
        this.monsterSwitch.setOnCheckedChangeListener(new SettingsCheckedListener(this, 0));
        TextView monsterVisibleText = (TextView)this.findViewById(R.id.tvMonsterVisibility);
        monsterVisibleText.setClickable(true);
        monsterVisibleText.setOnClickListener(new SettingsClickListener(this, 3));
        // The holiday divider, switch and label are all hidden, but the switch still loads
        // pref_holidays_mode (default true) and gets its listeners.
        this.findViewById(R.id.settingHolidaysDivider).setVisibility(View.GONE);
        this.holidaySwitch = (SwitchCompat)this.findViewById(R.id.switchHolidaysMode);
        this.holidaySwitch.setVisibility(View.GONE);
        PreferencesManager.getInstance().getClass();
        this.holidaySwitch.setChecked(PreferencesManager.getPreferences().getBoolean("pref_holidays_mode", true));
        this.holidaySwitch.setOnCheckedChangeListener(new SettingsCheckedListener(this, 1));
        TextView holidayModeText = (TextView)this.findViewById(R.id.tvHolidayMode);
        holidayModeText.setVisibility(View.GONE);
        holidayModeText.setClickable(true);
        holidayModeText.setOnClickListener(new SettingsClickListener(this, 4));
    }
}
