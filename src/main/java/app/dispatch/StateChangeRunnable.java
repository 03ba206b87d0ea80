/*
 * Carries a speed-test state change to the UI thread. run casts the untyped fields and hands them
 * to apply, which first records the state on the fragment. apply then branches: an error state
 * goes to endWithError, ping fills latency, the download and upload states reveal their phase once
 * and write speeds through setSpeed, and COMPLETED stores a result built by toRawTest.
 * fragment.testResult is shared across calls, and later states write into it, so it has to exist
 * before they arrive.
 */
package app.dispatch;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.b_2;

import org.json.JSONObject;

import app.analytics.AppUtils;
import app.interfaces.HistoryPresenter;
import app.measurement.RawSpeedTest;
import app.result.SpeedTestResult;
import mc.TestState;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;
import pc.TestMetrics;
import speedtest.ui.SpeedTestDialogCallback;
import speedtest.ui.SpeedtestFragment;

/**
 * Runs on the UI thread. Mode 4 applies a speed-test state and its metrics to the speed-test
 * screen: ping, download and upload fill their circles, COMPLETED stores the result (with its app ratings and the
 * device's location) and shows it, and the lists of stored tests reload; an error state ends the run
 * and offers the recheck button.
 */
public final class StateChangeRunnable implements Runnable {
    /**
     * For mode 4, and for every other mode through default, owner must be a
     * SpeedTestDialogCallback, value must be TestMetrics, host must be an Activity and state must
     * be a TestState, or run throws ClassCastException.
     */
    public final int mode;
    public final Object owner;
    public final Object value;
    public final Object host;
    public final Object state;

    public StateChangeRunnable(int mode, Object owner, Object value, Object host, Object state) {
        this.mode = mode;
        this.owner = owner;
        this.value = value;
        this.host = host;
        this.state = state;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 4:
            default:
                apply(((SpeedTestDialogCallback) owner).fragment, (TestMetrics) value, (Activity) host, (TestState) state);
        }
    }

    private static void apply(SpeedtestFragment fragment, TestMetrics metrics, Activity activity, TestState state) {
        // Stored before the error check, so a failed run still leaves its last state on the
        // fragment.
        fragment.testState = state;
        if (state.isError()) {
            endWithError(fragment, activity);
            return;
        }
        switch (state) {
            case PING_RUNNING:
                // A negative ping means there is no value yet, so a fresh result replaces the
                // previous test's and the ping test starts. A later call with a ping of 24 writes
                // 24 into that result and redraws the circle.
                if (metrics.getPing() < 0) {
                    fragment.testResult = new SpeedTestResult();
                    fragment.startPingTest();
                } else {
                    fragment.testResult.minMedianLatency = metrics.getPing();
                    fragment.updatePingCircle();
                }
                break;
            case DOWNLOAD_PREPARING:
                SpeedtestFragment.hideMeteor(fragment.pingMeteor);
                new b_2(fragment, 20).run();
                showPhase(fragment, fragment.downloadMeteor, fragment.downloadCircle, fragment.downloadLabel);
                fragment.speedProgressBar.setAlpha(1f);
                setSpeed(fragment, metrics, false);
                break;
            case DOWNLOAD_RUNNING:
                setSpeed(fragment, metrics, false);
                break;
            case UPLOAD_RUNNING:
                // An alpha of 0 marks an upload circle that is not shown yet, so the download
                // meteor hides and the circles move only on the first UPLOAD_RUNNING call; later
                // calls only update the speed.
                if (fragment.uploadCircle.getAlpha() == 0f) {
                    SpeedtestFragment.hideMeteor(fragment.downloadMeteor);
                    fragment.moveCirclesToStart();
                    showPhase(fragment, fragment.uploadMeteor, fragment.uploadCircle, fragment.uploadLabel);
                }
                setSpeed(fragment, metrics, true);
                break;
            case COMPLETED:
                // The stored result is built from the final metrics, not from fragment.testResult,
                // so every value is read again here.
                SpeedTestResult result = new SpeedTestResult(toRawTest(fragment, metrics));
                JSONObject performance = AppUtils.buildPerformanceJson(result);
                // A null from buildPerformanceJson leaves the field null instead of calling
                // toString on null.
                result.performanceJson = performance == null ? null : performance.toString();
                // The row id the insert returns is kept on the result. onHistoryChanged runs after
                // the insert, so the reloaded lists include the new test; the activity must
                // implement HistoryPresenter.
                result.rowId = SpeedTestDatabase.getInstance(activity).appChoiceDao().insertAdapter.insertAndReturnId(result);
                ((HistoryPresenter) activity).onHistoryChanged();
                fragment.testResult = result;
                fragment.getHasStarted().set(false);
                fragment.showResults();
                fragment.resultsAdapter.latestTest = result;
                fragment.resultsAdapter.showPerformance = true;
                fragment.resultsAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private static void showPhase(SpeedtestFragment fragment, View meteor, View circle, View label) {
        ((meteor.test.and.grade.internet.connection.speed.customviews.Meteor) meteor).start();
        SpeedtestFragment.fadeView(1f, 300, 0, meteor);
        circle.setAlpha(1f);
        label.setAlpha(1f);
    }

    private static void setSpeed(SpeedtestFragment fragment, TestMetrics metrics, boolean upload) {
        // A negative speed means nothing has been measured, so the result and circle stay as they
        // were. For example, -1 is skipped, while 5400 is written and drawn.
        long speed = upload ? metrics.getUploadSpeed() : metrics.getDownloadSpeed();
        if (speed < 0) {
            return;
        }
        if (upload) {
            fragment.testResult.uploadSpeedTrimmed = speed;
            fragment.updateUploadCircle();
        } else {
            fragment.testResult.downloadSpeedTrimmed = speed;
            fragment.updateDownloadCircle();
        }
    }

    /**
     * internalIp and ipAddress both take getIp, while publicIp takes getMyIp.
     */
    private static RawSpeedTest toRawTest(SpeedtestFragment fragment, TestMetrics metrics) {
        RawSpeedTest raw = new RawSpeedTest();
        raw.minMedianLatency = metrics.getPing();
        raw.downloadSpeedTrimmed = metrics.getDownloadSpeed();
        raw.uploadSpeedTrimmed = metrics.getUploadSpeed();
        raw.downloadSize = metrics.getDownloadSize();
        raw.uploadSize = metrics.getUploadSize();
        Location location = lastLocation(fragment.requireContext());
        if (location != null) {
            raw.latitude = location.getLatitude();
            raw.longitude = location.getLongitude();
        }
        raw.internalIp = metrics.getIp();
        raw.publicIp = metrics.getMyIp();
        raw.ipAddress = metrics.getIp();
        raw.simNetworkName = metrics.getProvider();
        raw.ssid = metrics.getSsid();
        // Without a network UI state, the connection and network type keep RawSpeedTest's
        // defaults. With one, it fills the SSID and network name only where the metrics gave null
        // or empty.
        if (fragment.networkUiState != null) {
            raw.connectionType = fragment.networkUiState.getNetworkConnectionTypeInt();
            raw.networkType = fragment.networkUiState.getNetworkTypeInt();
            if (raw.ssid == null || raw.ssid.isEmpty()) {
                raw.ssid = fragment.networkUiState.getWifiSsid();
            }
            if (raw.simNetworkName == null || raw.simNetworkName.isEmpty()) {
                raw.simNetworkName = fragment.networkUiState.getNetworkName();
            }
        }
        return raw;
    }

    /** Where the device is as the test ends: the last fix any provider had, null without one or without permission. */
    private static Location lastLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // The passive provider only reads fixes that other providers already produced. A
            // missing location service gives null, just as a denied permission does.
            return manager == null ? null : manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    /** Ends a failed run: the meteors stop and go, the rating pills go, tabs and controls come back, recheck is offered. */
    private static void endWithError(SpeedtestFragment fragment, Activity activity) {
        // The pending refresh runnable is removed first, so no later refresh redraws the failed
        // run while it is torn down.
        fragment.getHasStarted().set(false);
        fragment.getHandler().removeCallbacks(fragment.getRefreshRunnable());
        fragment.pingMeteor.stop();
        fragment.downloadMeteor.stop();
        fragment.uploadMeteor.stop();
        SpeedtestFragment.hideMeteor(fragment.pingMeteor);
        SpeedtestFragment.hideMeteor(fragment.downloadMeteor);
        SpeedtestFragment.hideMeteor(fragment.uploadMeteor);
        fragment.setActionBarTitle(fragment.getString(R.string.app_name));
        fragment.setTabsEnabled(true);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        fragment.startAgainButton.setAlpha(1f);
        fragment.startAgainButton.setEnabled(true);
        fragment.startAgainButton.setClickable(true);
        // nothing was rated: the pills go, as resetCircle hides them
        fragment.pingLabel.setAlpha(0f);
        fragment.downloadLabel.setAlpha(0f);
        fragment.uploadLabel.setAlpha(0f);
        fragment.refreshLayout.setVisibility(View.VISIBLE);
    }
}
