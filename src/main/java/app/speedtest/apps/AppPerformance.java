/*
 * Models one app group of the performance config and rates speed-test results against
 * requirements. The constructor fills name, icon, requirements and AppConfig members from JSON.
 * evaluate gives the worst of the three metric ratings. isRocket checks a result against the
 * ROCKET requirement of the globally loaded config.
 */
package app.speedtest.apps;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger;
import app.result.SpeedTestResult;

import meteor.test.and.grade.internet.connection.speed.Application;

/**
 * One app group of app_performance_config: its name, icon, requirements and member apps, with the
 * raters of a stored result against them.
 */
public final class AppPerformance {
    public String name;
    public String iconFile;
    public PerformanceRequirements requirements;
    public final ArrayList apps = new ArrayList();

    public AppPerformance(JSONObject json) {
        // Any missing or mistyped key logs the exception and leaves this object partly filled,
        // with later fields null and apps possibly short.
        try {
            name = json.getString("name");
            iconFile = json.getString("icon");
            requirements = new PerformanceRequirements(json.getJSONArray("requirements"));
            JSONArray members = json.getJSONArray("apps");
            for (int i = 0; i < members.length(); i++) {
                apps.add(new AppConfig(members.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Logger.logException(e, "AppPerformance");
        }
    }

    /** An app runs as well as its weakest metric: the worst of the download, upload and latency ratings. */
    public static PerformanceRating evaluate(PerformanceRequirements requirements, SpeedTestResult result) {
        PerformanceRating[] ratings = {
                requirements.rate(result.downloadSpeedTrimmed, MetricType.DOWNLOAD),
                requirements.rate(result.uploadSpeedTrimmed, MetricType.UPLOAD),
                requirements.rate(result.minMedianLatency, MetricType.LATENCY)};
        // A higher getValue means a worse rating, and the search starts from AWESOME. For example,
        // if download rates AWESOME, upload rates a worse level and latency a middle one, the
        // worse upload rating is returned.
        PerformanceRating worst = PerformanceRating.AWESOME;
        for (PerformanceRating rating : ratings) {
            // Strictly greater, so on ties the earlier rating is kept.
            if (rating.getValue() > worst.getValue()) {
                worst = rating;
            }
        }
        return worst;
    }

    /** A result is a rocket when it meets the merged ROCKET requirement on all three metrics. */
    public static boolean isRocket(SpeedTestResult result) {
        if (result == null) {
            return false;
        }
        PerformanceConfigLoader loader = Application.getPerformanceConfigLoader();
        // Loads the config if needed before performanceRequirements is read.
        loader.ensureLoaded();
        PerformanceRequirement rocket = loader.performanceRequirements.getRequirement(PerformanceRating.ROCKET);
        // With no ROCKET requirement configured, no result counts as a rocket.
        return rocket != null
                && result.downloadSpeedTrimmed >= rocket.minDownload
                && result.uploadSpeedTrimmed >= rocket.minUpload
                && result.minMedianLatency > 0
                && result.minMedianLatency <= rocket.maxLatency;
    }
}
