/*
 * Hosts the main screen: a ViewPager2 with four tabs (speed test, map, coverage, history), a
 * navigation drawer and a monster view. Fragments hand themselves to onFragmentAttached, which
 * stores each in a field. Monster clicks, history changes, permission results and the pause and
 * resume hooks then reach the fragments through those fields. The tab index in currentTab selects
 * the monster dialog and, for the map and coverage tabs, the fragment that gets pause and resume
 * callbacks. A connectivity receiver is registered in onResume and unregistered in onPause, and
 * isForeground is true between those two calls.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;
import app.analytics.PerformanceColors;
import app.callbacks.StatusCallback;
import maps.GoogleMapManager;
import preferences.PreferencesManager;
import app.core.DispatchingReceiver;
import app.coveragemap.ui.CardController;
import app.interfaces.ActivityHolder;
import app.interfaces.ActivityHost;
import app.interfaces.FragmentAttachListener;
import app.interfaces.HeaderCallback;
import app.interfaces.HistoryPresenter;
import app.interfaces.MenuHost;
import app.listeners.MonsterClickListener;
import app.interfaces.MonsterHost;
import app.interfaces.NavigationListener;
import app.location.permission.PermissionChecker;
import app.map.LoadHeaderStats;
import app.map.MapPresenter;
import app.monster.MonsterDialog;
import app.monster.MonsterView;
import app.monster.RatingDialog;
import app.pager.SpeedTestPagerAdapter;
import app.tabs.TabInfo;
import app.ui.listeners.BaseActivity;
import app.ui.listeners.ConnectionState;
import app.ui.listeners.DrawerToggle;
import app.ui.listeners.MainClickListener;
import app.ui.listeners.MainDialogStep;
import app.ui.listeners.MainRunnable;
import app.ui.listeners.MonsterDialogListener;
import app.ui.listeners.TabSelectListener;
import app.ui.listeners.TestState;

import com.google.android.exoplayer2.y_2;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import meteor.test.and.grade.internet.connection.speed.R;

import speedtest.ui.HistoryFragment;
import speedtest.ui.MonsterDialogCallback;
import speedtest.ui.SpeedTestDialogCallback;
import speedtest.ui.SpeedtestFragment;

import ui.map.MapFragment;

public class MainActivity extends BaseActivity
    implements MonsterClickListener, MonsterHost, MenuHost, NavigationListener, ActivityHost, HeaderCallback,
        HistoryPresenter, FragmentAttachListener, ActivityHolder {
  /**
   * Static, so it reflects whichever MainActivity instance last ran onResume or onPause.
   */
  public static boolean isForeground = false;
  public DrawerLayout drawerLayout;
  public NavigationView navigationView;
  public DrawerToggle drawerToggle;
  public Toolbar toolbar;
  public TabLayout tabLayout;
  public ViewPager2 viewPager;
  public SpeedTestPagerAdapter pagerAdapter;
  public HistoryFragment speedTestFragment;
  public MapFragment mapFragment;
  public SpeedtestFragment speedTestScreen;
  public CardController coverageFragment;
  /**
   * Indices follow the order of tabList in onCreate: 0 speed test, 1 map, 2 coverage, 3 history.
   */
  public int currentTab = 0;
  public int lastTab = 0;
  public boolean animateTabs = true;
  public RatingDialog dialogController;
  public DispatchingReceiver connectivityReceiver;
  public ViewGroup rootLayout;
  public MonsterDialog infoDialog;
  public MonsterView monsterView;
  public final Handler handler = new Handler();
  public PermissionChecker locationPermissionHelper;
  public final AtomicBoolean isRequestingPermission = new AtomicBoolean(false);
  public device.DeviceSdk configHolder;
  public TestState locationState = TestState.READY;
  public ConnectionState permissionState = ConnectionState.UNKNOWN;
  public final MainRunnable mainRunnable = new MainRunnable(this, 1);

  /**
   * Locked-closed hides the drawer from swipes; the toolbar button still opens it through its own
   * click listener.
   */
  public final void setSwipeMenuEnabled(boolean enabled) {
    if (enabled) {
      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    } else {
      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
  }

  @Override
  public final void onMonsterClick() {
    // Until the pro dialog flag is set, the click is tracked, and pro users get their own dialog
    // and stop here. Non-pro users fall through to the per-tab dialogs below.
    if (!PreferencesManager.getInstance().hasFlag("pref_monster_dialog_pro")) {
      AnalyticsTracker.INSTANCE.trackEvent(
        "main_activity", "clicked_monster", "you_are_all_set_dialog");
      if (PreferencesManager.getInstance().isProUser()) {
        monsterView.setReadyListener(new MonsterDialogListener(this, 1));
        return;
      }
    }
    if (currentTab == 0) {
      if (speedTestScreen != null) {
        // The speed test tab shows one of three dialogs in order of priority: the start dialog
        // while the start button is visible, the apps dialog once the result list is fully opaque,
        // else a general info dialog.
        if (speedTestScreen.startButton.getVisibility() == View.VISIBLE) {
          AnalyticsTracker.INSTANCE.trackEvent(
            "speedtest_fragment", "clicked_monster", "show_test_start_dialog");

          if (AppUtils.isFragmentActive(speedTestScreen)) {
            if (speedTestScreen.adController != null) {
              speedTestScreen.adController.setReadyListener(new SpeedTestDialogCallback(speedTestScreen, 2));
            }
          }
        } else if (speedTestScreen.recyclerView != null &&
                   speedTestScreen.recyclerView.getAlpha() == 1f) {
          AnalyticsTracker.INSTANCE.trackEvent(
            "speedtest_fragment", "clicked_monster", "show_apps_dialog");

          if (AppUtils.isFragmentActive(speedTestScreen)) {
            speedTestScreen.adController.setReadyListener(new MonsterDialogCallback(speedTestScreen));
          }
        } else {
          AnalyticsTracker.INSTANCE.trackEvent(
            "speedtest_fragment", "clicked_monster", "show_general_info_dialog");

          // show awesome dialog
          if (speedTestScreen.monsterDialog == null) {
            // The general info dialog is created lazily on first use and kept on the fragment for
            // later clicks.
            speedTestScreen.monsterDialog = new MonsterDialog(speedTestScreen.adController);
          }

          speedTestScreen.monsterDialog.show(speedTestScreen.getString(R.string.got_it), null);
        }
      }
    } else if (currentTab == 1) {
      if (mapFragment != null) {
        AnalyticsTracker.INSTANCE.trackEvent(
          "map_and_stats_fragment", "clicked_monster", "show_general_info_dialog");
        monsterView.setReadyListener(new MainDialogStep(this, 2));
      }
    } else if (currentTab == 3) {
      // Tab 3 is the history tab; speedTestFragment holds the HistoryFragment.
      if (speedTestFragment != null) {
        AnalyticsTracker.INSTANCE.trackEvent(
          "history_fragment", "clicked_monster", "show_general_info_dialog");
        monsterView.setReadyListener(new MonsterDialogListener(this, 2));
      }
    } else if (currentTab == 2) {
      if (coverageFragment != null) {
        AnalyticsTracker.INSTANCE.trackEvent(
          "coverage_fragment", "clicked_monster", "show_general_info_dialog");
        monsterView.setReadyListener(new MainDialogStep(this, 0));
      }
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 3000 re-reads the swipe preference, which may have changed on the other screen. 4000 with
    // result code 1 means history data changed.
    if (requestCode == 3000) {
      setSwipeMenuEnabled(PreferencesManager.getInstance().getPrefs().getBoolean("pref_swipe_menu", false));
    } else if (requestCode == 4000 && resultCode == 1) {
      // history data changed
      onHistoryChanged();
    }
  }

  /** A test was stored (a new run), or renamed or deleted in the history. */
  @Override
  public final void onHistoryChanged() {
      // Only runs when the history fragment is attached. The map presenter's header stats and
      // markers are then reloaded too, so both reflect the changed test list.
      if (speedTestFragment != null) {
        speedTestFragment.loadHistory();

        // reload map stats and markers
        MapPresenter mapPresenter = mapFragment.getPresenter();
        p4.a_2.d0(y6.c1_2.u(mapPresenter), new LoadHeaderStats(mapPresenter, null));
        mapPresenter.loadMarkersForFilter();
      }
  }

  @Override
  public final void onBackPressed() {
    // While the drawer is showing, back closes it instead of leaving the activity.
    if (navigationView.isShown()) {
      drawerLayout.closeDrawers();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Forwarded so the drawer toggle's indicator matches the new configuration.
    drawerToggle.onConfigurationChanged(newConfig);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // set up theme
    AppUtils.applyTheme(this);

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    rootLayout = (ViewGroup) findViewById(R.id.activity_main);

    // The shared colour table is initialised here before any screen asks it for performance
    // colours.
    PerformanceColors.INSTANCE.init(this);

    // The second TabInfo value is the tab index that onMonsterClick and getFragmentForTab switch
    // on.
    final List<TabInfo> tabList = new ArrayList<>();
    tabList.add(new TabInfo(getString(R.string.speedtest), 0));
    tabList.add(new TabInfo(getString(R.string.map), 1));
    tabList.add(new TabInfo(getString(R.string.coverage), 2));
    tabList.add(new TabInfo(getString(R.string.history), 3));

    pagerAdapter = new SpeedTestPagerAdapter(this);

    toolbar = (Toolbar) findViewById(R.id.mainActivityToolbar);
    toolbar.setTitle(R.string.app_name);
    setSupportActionBar(toolbar);

    // set up viewPager
    viewPager = (ViewPager2) findViewById(R.id.viewPager);
    viewPager.setAdapter(pagerAdapter);
    // A limit of 3 with four pages keeps every tab's fragment alive, so the fields filled by
    // onFragmentAttached stay in use.
    viewPager.setOffscreenPageLimit(3);
    viewPager.registerOnPageChangeCallback(new u1.b_2(this, this));
    // Swiping between pages is off; only tab selection moves the pager.
    viewPager.setUserInputEnabled(false);

    AnalyticsTracker.INSTANCE.reportScreenView(this, "speedtest_fragment");

    tabLayout = (TabLayout) findViewById(R.id.tabs);

    new TabLayoutMediator(tabLayout, viewPager, new y_2(tabList, 6)).attach();

    drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

    navigationView = (NavigationView) findViewById(R.id.navigationView);
    navigationView.setItemIconTintList(null);
    navigationView.setNavigationItemSelectedListener(new MonsterDialogListener(this, 0));

    drawerToggle = new DrawerToggle(this, this, drawerLayout, toolbar);
    drawerLayout.addDrawerListener(drawerToggle);

    setSwipeMenuEnabled(PreferencesManager.getInstance().getPrefs().getBoolean("pref_swipe_menu", false));
    // The hamburger indicator is replaced by a fixed menu icon with a custom click listener.
    drawerToggle.setDrawerIndicatorEnabled(false);
    drawerToggle.setHomeAsUpIndicator(R.drawable.ic_menu_white_36dp);
    drawerToggle.setToolbarNavigationClickListener(new MainClickListener(this, 2));

    monsterView = new MonsterView();
    monsterView.attachTo(rootLayout);

    tabLayout.addOnTabSelectedListener(new TabSelectListener(this, (ArrayList<TabInfo>) tabList));

    // Created here but registered only in onResume, where the intent filter is built.
    connectivityReceiver = new DispatchingReceiver(this);
    configHolder = new device.DeviceSdk(0);

    locationPermissionHelper = new PermissionChecker(getApplicationContext(), configHolder);
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    if (drawerToggle.onOptionsItemSelected(item)) {
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public final void onPause() {
    isForeground = false;
    // Pairs with the registration in onResume, which runs whenever the receiver is non-null.
    if (connectivityReceiver != null) {
      unregisterReceiver(connectivityReceiver);
    }
    if (monsterView != null) {
      monsterView.tapListener = null;
      monsterView.setReadyListener(null);
    }
    if (speedTestFragment != null) {
      // Cleared on pause; onFragmentAttached is the only place shown that sets it back to this
      // activity.
      speedTestFragment.presenter = null;
    }

    StatusCallback fragment = getFragmentForTab(currentTab);
    if (fragment != null) {
      // The current tab's fragment gets onDismiss here, mirroring the onConfirm call in onResume.
      fragment.onDismiss();
    }

    super.onPause();
  }

  /**
   * Returns the callback only for the map (1) and coverage (2) tabs. Tab 0, tab 3 and any other
   * value give null.
   */
  public final StatusCallback getFragmentForTab(int tab) {
    StatusCallback fragment = null;

    switch (tab) {
      case 1:
        fragment = mapFragment;
        break;

      case 2:
        fragment = coverageFragment;
        break;

      default:
        break;
    }

    return fragment;
  }

  @Override
  public final void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    // Sync the toggle state after onRestoreInstanceState has occurred.
    drawerToggle.syncState();
  }

  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // Request code 1 is the location request. Granting reloads map stats and markers. Denial moves
    // the map camera to the default location at zoom 12 and shows a snackbar. The outcome is
    // tracked under the welcome_activity category either way.
    if (requestCode == 1) {
      boolean granted = locationPermissionHelper.hasLocationPermission();
      if (granted) {
        if (mapFragment != null) {
          MapPresenter mapPresenter = mapFragment.getPresenter();
          p4.a_2.d0(y6.c1_2.u(mapPresenter), new LoadHeaderStats(mapPresenter, null));
          mapPresenter.loadMarkersForFilter();
        }
      } else {
        if (mapFragment != null) {
          GoogleMap googleMap = mapFragment.getMapController().googleMap;
          if (googleMap != null) {
            googleMap.animateCamera(
              CameraUpdateFactory.newLatLngZoom(GoogleMapManager.DEFAULT_LOCATION, 12.0f));
          }
        }

        // show snackbar, we are missing location permission
        if (rootLayout != null) {
          Snackbar.make(rootLayout,
            rootLayout.getResources().getText(R.string.please_grant_location_permission),
            Snackbar.LENGTH_SHORT)
            .show();
        }
      }
      AnalyticsTracker.INSTANCE.trackEvent("welcome_activity",
          granted ? "location_permission_granted" : "location_permission_denied");
    }
  }

  @Override
  public final void onResume() {
    super.onResume();
    isForeground = true;
    // Monster visibility follows the stored preference on every resume.
    if (PreferencesManager.getInstance().isMonsterVisible()) {
      monsterView.show();
    } else {
      monsterView.slideOffScreen();
    }
    monsterView.tapListener = this;
    monsterView.setReadyListener(new MainDialogStep(this, 1));

    // check for new connectivity
    if (connectivityReceiver != null) {
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

      // From API 33 the receiver goes through a helper call instead of calling registerReceiver
      // directly.
      if (Build.VERSION.SDK_INT >= 33) {
        c4.f_2.z(this, connectivityReceiver, intentFilter);
      } else {
        registerReceiver(connectivityReceiver, intentFilter);
      }
    }

    StatusCallback fragment = getFragmentForTab(currentTab);
    if (fragment != null) {
      fragment.onConfirm();
    }

    // My-location layers are enabled only once location permission is held, since the Maps SDK
    // requires it for setMyLocationEnabled.
    if (locationPermissionHelper.hasLocationPermission()) {
      if (coverageFragment != null && coverageFragment.map != null) {
        coverageFragment.map.setMyLocationEnabled(true);
      }

      if (mapFragment != null) {
        GoogleMap googleMap = mapFragment.getMapController().googleMap;
        if (googleMap != null) {
          googleMap.setMyLocationEnabled(true);
        }
      }
    }
  }

  @Override
  public final void onFragmentAttached(Fragment fragment) {
    Objects.toString(fragment);

    // Only the first instance of each fragment type is stored; later ones do not replace it. The
    // stored history fragment gets this activity as presenter on every attach.
    if (fragment != null) {
      if (fragment instanceof HistoryFragment) {
        if (speedTestFragment == null) {
          speedTestFragment = (HistoryFragment) fragment;
        }
        speedTestFragment.presenter = this;
      } else if (fragment instanceof MapFragment) {
        if (mapFragment == null) {
          mapFragment = (MapFragment) fragment;
        }
      } else if (fragment instanceof SpeedtestFragment) {
        if (speedTestScreen == null) {
          speedTestScreen = (SpeedtestFragment) fragment;
        }
      } else if (fragment instanceof CardController) {
        if (coverageFragment == null) {
          coverageFragment = (CardController) fragment;
        }
      }
    }
  }
}
