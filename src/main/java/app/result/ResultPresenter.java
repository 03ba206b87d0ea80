/*
 * Turns one SpeedTestResult into display state: a relative time string, a rating and color each
 * for download, upload and latency, and an overall rating. Everything is computed in the
 * constructor from the app-wide PerformanceConfigLoader. If its requirements or the result are
 * null, the fields keep their defaults: empty strings, null ratings and color 0.
 */
package app.result;

import android.os.Handler;
import android.text.format.DateUtils;

import androidx.activity.f_2;

import app.analytics.PerformanceColors;
import app.speedtest.apps.AppPerformance;
import app.speedtest.apps.MetricType;
import app.speedtest.apps.PerformanceConfigLoader;
import app.speedtest.apps.PerformanceRating;
import app.speedtest.apps.PerformanceRequirements;
import app.ui.ItemActionListener;

import meteor.test.and.grade.internet.connection.speed.Application;

public final class ResultPresenter {

    public final f_2 refreshRunnable;
    public final PerformanceRequirements colorScale;
    public final Handler handler;
    public ItemActionListener resultChart;
    public boolean started;
    public String relativeTime;
    public String subtitle;
    public SpeedTestResult result;

    public PerformanceRating overallRating;
    public PerformanceRating downloadRating;
    public PerformanceRating uploadRating;
    public PerformanceRating latencyRating;

    public int downloadColor;
    public int uploadColor;
    public int latencyColor;

    public ResultPresenter(SpeedTestResult result, boolean noRepeat) {
        // The no-argument Handler binds to the constructing thread's Looper, so this constructor
        // must run on a thread that has one.
        this.handler = new Handler();
        this.started = false;
        this.relativeTime = "";
        this.subtitle = "";

        this.downloadColor = 0;
        this.uploadColor = 0;
        this.latencyColor = 0;
        this.refreshRunnable = new f_2(this, 26);

        this.result = result;

        final PerformanceConfigLoader configLoader = Application.getPerformanceConfigLoader();
        configLoader.ensureLoaded();
        colorScale = configLoader.performanceRequirements;
        if (colorScale == null || this.result == null) {
            return;
        }

        long timeMillis = this.result.timeMillis;
        // Times within a week of now (604800000 ms) are shown relative to now at minute (60000 ms)
        // resolution; older times fall back to a date format.
        relativeTime = DateUtils.getRelativeDateTimeString(Application.instance.getApplicationContext(),
                                                           timeMillis,
                                                           60000,
                                                           604800000,
                                                           262144).toString();

        // refreshRunnable is posted once, and only when noRepeat is true.
        if (noRepeat) {
            handler.post(refreshRunnable);
        }

        // Compute colors for the metrics and store them for later use.
        final PerformanceConfigLoader configLoader1 = Application.getPerformanceConfigLoader();
        final SpeedTestResult result1 = this.result;
        configLoader1.ensureLoaded();
        // The overall rating comes from AppPerformance.evaluate over the whole result, while the
        // three ratings below each rate one metric against colorScale.
        final PerformanceRating rating = AppPerformance.evaluate(configLoader1.performanceRequirements,
                                                                    result1);
        overallRating = rating;
        downloadRating = colorScale.rate(result.downloadSpeedTrimmed, MetricType.DOWNLOAD);
        downloadColor = PerformanceColors.INSTANCE.getColorForPerformance(downloadRating);
        uploadRating = colorScale.rate(result.uploadSpeedTrimmed, MetricType.UPLOAD);
        uploadColor = PerformanceColors.INSTANCE.getColorForPerformance(uploadRating);

        latencyRating = colorScale.rate(result.minMedianLatency, MetricType.LATENCY);
        latencyColor = PerformanceColors.INSTANCE.getColorForPerformance(latencyRating);
        // This override runs after the per-metric ratings and replaces them and their colors with
        // ROCKET values; overallRating keeps its evaluated value.
        if (AppPerformance.isRocket(this.result)) {
            downloadRating = PerformanceRating.ROCKET;
            uploadRating = PerformanceRating.ROCKET;
            latencyRating = PerformanceRating.ROCKET;

            downloadColor = PerformanceColors.INSTANCE.getColorRocket();
            uploadColor = PerformanceColors.INSTANCE.getColorRocket();
            latencyColor = PerformanceColors.INSTANCE.getColorRocket();
        }
    }
}
