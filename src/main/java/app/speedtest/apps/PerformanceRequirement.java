/*
 * Holds one rating's thresholds: a maximum latency and minimum download and upload values. They
 * are read from the JSON keys perf, maxLat, minDl and minUl, or passed in directly. getMetricValue
 * returns the threshold for a MetricType.
 */
package app.speedtest.apps;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.Logger;

/**
 * Holds the requirements for a single performance rating ( eg 'Awesome' )
 */
public final class PerformanceRequirement
    {

    public PerformanceRating rating;
    public long maxLatency;
    public long minDownload;
    public long minUpload;

    /**
     * Draw values from a JSONObject
     */
    public PerformanceRequirement(JSONObject jsonObject)
        {
        // defaults
        this.maxLatency = 0;
        this.minDownload = 0;
        this.minUpload = 0;

        // Fields are read in order, so a missing key keeps the values read before it and leaves
        // the rest at 0. A missing or unknown perf name fails first, leaving rating null and all
        // thresholds at 0.
        try
            {
            this.rating = PerformanceRating.valueOf(jsonObject.getString("perf"));
            this.maxLatency = jsonObject.getLong("maxLat");
            this.minDownload = jsonObject.getLong("minDl");
            this.minUpload = jsonObject.getLong("minUl");
            }
        catch (JSONException | IllegalArgumentException e)
            {
            Logger.logException(e, "PerformanceRequirement");
            }
        }

    public final long getMetricValue(MetricType metricType)
        {
        switch (metricType)
            {
            case DOWNLOAD:
                return this.minDownload;
            case UPLOAD:
                return this.minUpload;
            case LATENCY:
                return this.maxLatency;
            // The three MetricType constants are all handled above, so 0 is returned only for a
            // value outside them.
            default:
                return 0;
            }
        }

    public PerformanceRequirement(PerformanceRating rating, long maxLatency, long minDownload, long minUpload)
        {
        this.rating = rating;
        this.maxLatency = maxLatency;
        this.minDownload = minDownload;
        this.minUpload = minUpload;
        }
    }
