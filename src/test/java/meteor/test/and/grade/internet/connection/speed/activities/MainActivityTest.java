/*
 * Tests the main activity's shell: its four tabs and pager, the analytics screen event on a tab
 * switch, the settings entry in the navigation drawer, and how connectivity broadcasts set its
 * connection state and label. Each test sets animator durations to zero before building the
 * activity. Broadcasts are sent through the activity, and the main looper is idled so the
 * registered receiver runs before the assertions. Koin is stopped after each test.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import meteor.test.and.grade.internet.connection.speed.R;
import app.ui.listeners.ConnectionState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The main shell shows four tabs, switching a tab reports its screen, the drawer opens the settings; the connection label follows the network. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void stopInjector() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void tabsSwitchAndDrawerOpensSettings() {
        // animations off, as for UI tests on a device: the speed page's meteors run on
        android.animation.ValueAnimator.setDurationScale(0f);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the work the activity posted during setup before the tabs are read.
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals(main.getString(R.string.history), tabs.getTabAt(3).getText().toString());

        // Selecting tab 3, the last of the four, must move both currentTab and the pager, and log
        // a screen_view whose screen_name is history_fragment.
        tabs.selectTab(tabs.getTabAt(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, main.currentTab);
        assertEquals(3, main.viewPager.getCurrentItem());
        assertTrue(FirebaseAnalytics.getInstance(main).a.events.stream().anyMatch(event -> event.name.equals("screen_view") && "history_fragment".equals(event.params.getString("screen_name"))));

        NavigationView navigation = main.findViewById(R.id.navigationView);
        // Firing the settings item straight on the menu, without opening the drawer, must start
        // SettingsActivity.
        navigation.getMenu().performIdentifierAction(R.id.navSettings, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void connectivityBroadcastSetsTheConnectionState() {
        // animations off, as for UI tests on a device: the speed page's meteors run on
        android.animation.ValueAnimator.setDurationScale(0f);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Before any broadcast, the state is UNKNOWN.
        assertEquals(ConnectionState.UNKNOWN, main.permissionState);

        // the receiver registered in onResume reads the active network on each broadcast
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // With the active network the emulated connectivity manager reports by default, the
        // receiver sets CONNECTED.
        assertEquals(ConnectionState.CONNECTED, main.permissionState);

        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the next broadcast set DISCONNECTED.
        shadowOf(manager).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConnectionState.DISCONNECTED, main.permissionState);
    }

    @Test
    public void connectionLabelFollowsTheNetwork() {
        android.animation.ValueAnimator.setDurationScale(0f); // the speed page's meteors run on
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView label = main.findViewById(R.id.connectionTypeTextView);
        ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A connected Wi-Fi network is set as the active one and also carried in the broadcast's
        // network extra, so the label reads Wi-Fi whichever of the two the receiver uses.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setActiveNetworkInfo(wifi);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.connection_type_wifi), label.getText().toString());

        shadowOf(manager).setActiveNetworkInfo(null);
        // The second broadcast still carries the Wi-Fi extra, but it flags no connectivity and
        // there is no active network. The label must then read none.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.connection_type_none), label.getText().toString());
    }
}
