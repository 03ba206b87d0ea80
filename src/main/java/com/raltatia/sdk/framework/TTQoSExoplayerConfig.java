/*
 * Turns a string map of ExoPlayer tuning values into typed fields. Every field starts at the
 * not-performed code and is overwritten only when its key is present. getAdaptiveConfig is the
 * only place that fills the fields, and there are no setters. A built config is therefore fixed
 * and can be read back through the getters or flattened by toString.
 */
package com.raltatia.sdk.framework;

import java.util.Map;

/**
 * ExoPlayer tuning for one video test, from the test's "exoplayerDefaults" map (keys named as the
 * fields here). A value the map leaves out is the not-performed code, and the player keeps its
 * own default for it.
 */
class TTQoSExoplayerConfig {
    /**
     * Read once when the class loads and used as the starting value of every field. A getter that
     * still returns it means the key was absent from the map.
     */
    private static final int NP = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
    private int bandwidthOverride = NP;
    private long initialBitrateEstimate = NP;
    private long initialBitrateEstimateWifi = NP;
    private long initialBitrateEstimate2G = NP;
    private long initialBitrateEstimate3G = NP;
    private long initialBitrateEstimateLte = NP;
    private long initialBitrateEstimate5G = NP;
    private long initialBitrateEstimate5GNsa = NP;
    private long initialBitrateEstimate5GSa = NP;
    private long initialBitrateEstimate5GMmWave = NP;
    private int slidingWindowMaxWeight = NP;
    private int minDurationForQualityIncreaseMs = NP;
    private int maxDurationForQualityDecreaseMs = NP;
    private int minDurationToRetainAfterDiscardMs = NP;
    /**
     * The float field starts from the same int code, widened to float.
     */
    private float bandwidthFraction = NP;

    /** The tuning in the map, or null when the test names none. */
    static TTQoSExoplayerConfig getAdaptiveConfig(Map<String, String> values) {
        // A null or empty map yields null rather than a config full of not-performed codes. A
        // non-empty map whose keys are all unknown still yields such a config.
        if (values == null || values.isEmpty()) return null;
        TTQoSExoplayerConfig config = new TTQoSExoplayerConfig();
        // Each present key is parsed with the matching type. A value that does not parse throws
        // out of this method, so no partial config is returned. For example, a map holding only
        // bandwidthFraction "0.7" yields 0.7 in that field and the not-performed code in the other
        // fourteen.
        if (values.containsKey("bandwidthOverride")) config.bandwidthOverride = Integer.parseInt(values.get("bandwidthOverride"));
        if (values.containsKey("initialBitrateEstimate")) config.initialBitrateEstimate = Long.parseLong(values.get("initialBitrateEstimate"));
        if (values.containsKey("initialBitrateEstimateWifi")) config.initialBitrateEstimateWifi = Long.parseLong(values.get("initialBitrateEstimateWifi"));
        if (values.containsKey("initialBitrateEstimate2G")) config.initialBitrateEstimate2G = Long.parseLong(values.get("initialBitrateEstimate2G"));
        if (values.containsKey("initialBitrateEstimate3G")) config.initialBitrateEstimate3G = Long.parseLong(values.get("initialBitrateEstimate3G"));
        if (values.containsKey("initialBitrateEstimateLte")) config.initialBitrateEstimateLte = Long.parseLong(values.get("initialBitrateEstimateLte"));
        if (values.containsKey("initialBitrateEstimate5G")) config.initialBitrateEstimate5G = Long.parseLong(values.get("initialBitrateEstimate5G"));
        if (values.containsKey("initialBitrateEstimate5GNsa")) config.initialBitrateEstimate5GNsa = Long.parseLong(values.get("initialBitrateEstimate5GNsa"));
        if (values.containsKey("initialBitrateEstimate5GSa")) config.initialBitrateEstimate5GSa = Long.parseLong(values.get("initialBitrateEstimate5GSa"));
        if (values.containsKey("initialBitrateEstimate5GMmWave")) config.initialBitrateEstimate5GMmWave = Long.parseLong(values.get("initialBitrateEstimate5GMmWave"));
        if (values.containsKey("slidingWindowMaxWeight")) config.slidingWindowMaxWeight = Integer.parseInt(values.get("slidingWindowMaxWeight"));
        if (values.containsKey("minDurationForQualityIncreaseMs")) config.minDurationForQualityIncreaseMs = Integer.parseInt(values.get("minDurationForQualityIncreaseMs"));
        if (values.containsKey("maxDurationForQualityDecreaseMs")) config.maxDurationForQualityDecreaseMs = Integer.parseInt(values.get("maxDurationForQualityDecreaseMs"));
        if (values.containsKey("minDurationToRetainAfterDiscardMs")) config.minDurationToRetainAfterDiscardMs = Integer.parseInt(values.get("minDurationToRetainAfterDiscardMs"));
        if (values.containsKey("bandwidthFraction")) config.bandwidthFraction = Float.parseFloat(values.get("bandwidthFraction"));
        return config;
    }

    int getBandwidthOverride() { return bandwidthOverride; }

    long getInitialBitrateEstimate() { return initialBitrateEstimate; }

    long getInitialBitrateEstimateWifi() { return initialBitrateEstimateWifi; }

    long getInitialBitrateEstimate2G() { return initialBitrateEstimate2G; }

    long getInitialBitrateEstimate3G() { return initialBitrateEstimate3G; }

    long getInitialBitrateEstimateLte() { return initialBitrateEstimateLte; }

    long getInitialBitrateEstimate5G() { return initialBitrateEstimate5G; }

    long getInitialBitrateEstimate5GNsa() { return initialBitrateEstimate5GNsa; }

    long getInitialBitrateEstimate5GSa() { return initialBitrateEstimate5GSa; }

    long getInitialBitrateEstimate5GMmWave() { return initialBitrateEstimate5GMmWave; }

    int getSlidingWindowMaxWeight() { return slidingWindowMaxWeight; }

    int getMinDurationForQualityIncreaseMs() { return minDurationForQualityIncreaseMs; }

    int getMaxDurationForQualityDecreaseMs() { return maxDurationForQualityDecreaseMs; }

    int getMinDurationToRetainAfterDiscardMs() { return minDurationToRetainAfterDiscardMs; }

    float getBandwidthFraction() { return bandwidthFraction; }

    /** The 15 values as a struct string, in field order. */
    @Override
    public String toString() {
        // Each value is identified only by its position, so reordering or adding fields changes
        // how every reader of this string must split it. An absent value appears as the
        // not-performed code, and the float prints in Java's default form, such as 0.7.
        return "[" + bandwidthOverride + "," + initialBitrateEstimate + "," + initialBitrateEstimateWifi + "," + initialBitrateEstimate2G + "," + initialBitrateEstimate3G + "," + initialBitrateEstimateLte + "," + initialBitrateEstimate5G + "," + initialBitrateEstimate5GNsa + "," + initialBitrateEstimate5GSa + "," + initialBitrateEstimate5GMmWave + "," + slidingWindowMaxWeight + "," + minDurationForQualityIncreaseMs + "," + maxDurationForQualityDecreaseMs + "," + minDurationToRetainAfterDiscardMs + "," + bandwidthFraction + "]";
    }
}
