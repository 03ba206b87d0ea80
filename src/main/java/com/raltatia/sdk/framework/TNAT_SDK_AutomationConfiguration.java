/*
 * Persists the SDK's automation settings and reads them back, each getter and setter being a thin
 * wrapper over one key in TNAT_INTERNAL_Preference, reached through the global context from
 * TNAT_INTERNAL_Globals. Scalar values go straight to typed int, long, boolean or string
 * preferences, while double factors are kept as text and parsed on read. List filters are turned
 * into JSON text by toJSON and read back through storedArray, which turns absent or unparsable
 * text into an empty array. The video and dynamic test lists are kept as raw JSON text and rebuilt
 * into TTQoSVideoConfig and TTQoSDynamicTestContainer objects on every read. No setting is cached
 * in a field, so each call goes back to the preference store.
 */
package com.raltatia.sdk.framework;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The automation settings a DSC sets (collection, periodic and triggered tests, ICMP, video,
 * export, filters). Each value is stored through TNAT_INTERNAL_Preference under its key from
 * TNAT_SDK_Configuration (or a key of its own where that file has none); getters return the
 * default until a value is stored. Lists are stored as JSON text.
 */
class TNAT_SDK_AutomationConfiguration {
    // An unset foreground value follows its background setting.
    private static final String TAG = "TNAT_SDK_AutomationConfiguration";

    /** The user's answer to data collection; UNKNOWN until the app passes one on. */
    enum UserConsent { UNKNOWN, YES, NO }

    /**
     * Reads the stored consent name and maps it to a constant. When nothing is stored, the default
     * passed in is UNKNOWN's own name, so the result is UNKNOWN. setDataCollectionAllowed only
     * ever writes the YES or NO name.
     */
    static UserConsent wasCollectionConsentGiven() {
        String stored = TNAT_INTERNAL_Preference.getNATStringPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.collectionConsent, UserConsent.UNKNOWN.name());
        try {
            // valueOf is case-sensitive. Stored text YES gives UserConsent.YES, while text
            // matching no constant, such as yes in lower case, throws IllegalArgumentException and
            // is handled below.
            return UserConsent.valueOf(stored);
        } catch (IllegalArgumentException e) {
            // Unrecognised text counts as no answer rather than as a refusal, so only the exact NO
            // name can produce NO.
            return UserConsent.UNKNOWN;
        }
    }

    /**
     * Writes through the caller's context, while wasCollectionConsentGiven reads through the
     * global one; both use the collectionConsent key. true stores YES and false stores NO, and no
     * method in this class writes UNKNOWN back once an answer is stored.
     */
    static void setDataCollectionAllowed(Context context, boolean allowed) {
        TNAT_INTERNAL_Preference.setNATStringPreference(context, TNAT_SDK_Configuration.collectionConsent, (allowed ? UserConsent.YES : UserConsent.NO).name());
    }

    /**
     * Serialises a filter list for the list setters so that storedArray can parse it back. Strings
     * such as a and b become a flat JSON array of two strings. A list of two Double[] location
     * ranges becomes an array of two nested arrays, one per range.
     */
    private static String toJSON(ArrayList<?> list) {
        JSONArray array = new JSONArray();
        for (Object o : list) {
            // Each Double[] is copied element by element into its own JSONArray, so the stored
            // text holds the numbers themselves in nested form, which
            // getLocationArrayFromJSONString expects.
            if (o instanceof Double[]) {
                JSONArray entry = new JSONArray();
                for (Double d : (Double[]) o) entry.put(d);
                array.put(entry);
            } else {
                // Any other element, such as a String, is added as it is, so its JSON type follows
                // the Java type given to the setter.
                array.put(o);
            }
        }
        // An empty list gives the text of an empty array, which storedArray reads back as a
        // JSONArray of length 0.
        return array.toString();
    }

    /**
     * Shared reader for every JSON-backed key: it fetches the text through the global context and
     * parses it as a JSON array. Every path returns a non-null array, so callers can loop over
     * length() without null checks.
     */
    private static JSONArray storedArray(String key) {
        try {
            String text = TNAT_INTERNAL_Preference.getNATStringPreference(TNAT_INTERNAL_Globals.getContext(), key, "");
            // Both null and empty text (the default when the key was never written) give an empty
            // array without calling the parser.
            return text == null || text.isEmpty() ? new JSONArray() : new JSONArray(text);
        } catch (Exception e) {
            // Any parse failure, such as stored text that is a JSON object instead of an array, is
            // caught and read as an array with no entries, so a bad value never throws out of a
            // getter.
            return new JSONArray();
        }
    }

    /**
     * Converts the array stored by setSSIDTestFilter into strings through TUUtilityFunctions; the
     * array is empty when the key is unset or unparsable.
     */
    static ArrayList<String> getSSIDTestFilter() { return TUUtilityFunctions.getArrayFromJSONString(storedArray(TNAT_SDK_Configuration.networkSSIDTestFilter)); }

    /**
     * Same path as the SSID filter, but on the key written by setMCCMNCTestFilter.
     */
    static ArrayList<String> getMCCMNCTestFilter() { return TUUtilityFunctions.getArrayFromJSONString(storedArray(TNAT_SDK_Configuration.networkMCCMNCTestFilter)); }

    /**
     * Reads the country filter written by setMCCCountryTestFilter; storedArray decides
     * empty-versus-parsed before TUUtilityFunctions converts it.
     */
    static ArrayList<String> getMCCCountryTestFilter() { return TUUtilityFunctions.getArrayFromJSONString(storedArray(TNAT_SDK_Configuration.networkMCCCountryTestFilter)); }

    /**
     * The array under networkTypeFilter is converted to integers by getListOfIntsFromJSONArray.
     * setNetworkTypeFilter writes its values through toJSON as JSON strings.
     */
    static ArrayList<Integer> getNetworkTypeFilter() { return TUUtilityFunctions.getListOfIntsFromJSONArray(storedArray(TNAT_SDK_Configuration.networkTypeFilter)); }

    /**
     * Location ranges come back as Double[] entries rebuilt from the nested arrays toJSON writes
     * for setLocationFilter.
     */
    static ArrayList<Double[]> getLocationFilter() { return TUUtilityFunctions.getLocationArrayFromJSONString(storedArray(TNAT_SDK_Configuration.locationRangeFilter)); }

    /** The ICMP servers, stored as a JSON array (empty text when none). */
    static List<String> getICMPServerList() { return TUUtilityFunctions.getArrayFromJSONString(storedArray(TNAT_SDK_Configuration.icmpServerList)); }

    /**
     * The video tests stored by setVideoTestList, each a JSON object whose names follow
     * TTQoSVideoConfig's constructor; the video filters are the ones stored beside the list.
     */
    static List<TTQoSVideoConfig> getVideoTestList() {
        // Every call rebuilds the list from the stored text, so each caller gets newly constructed
        // configs that reflect the latest setVideoTestList value.
        List<TTQoSVideoConfig> tests = new ArrayList<>();
        // The raw text given to setVideoTestList; unparsable text gives an empty array and so an
        // empty result.
        JSONArray list = storedArray(TNAT_SDK_Configuration.videoTestList);
        // The five video filters and the error limit are read once, before the loop, and the same
        // list objects are passed to every TTQoSVideoConfig built below.
        ArrayList<String> mcc = TUUtilityFunctions.getArrayFromJSONString(storedArray(TNAT_SDK_Configuration.videoMCCCountryTestFilter));
        ArrayList<String> mccmnc = TUUtilityFunctions.getArrayFromJSONString(storedArray(TNAT_SDK_Configuration.videoMCCMNCTestFilter));
        ArrayList<String> ssid = TUUtilityFunctions.getArrayFromJSONString(storedArray(TNAT_SDK_Configuration.videoSSIDTestFilter));
        // Video network types use their own key, separate from the general filter read by
        // getNetworkTypeFilter.
        ArrayList<Integer> networkTypes = TUUtilityFunctions.getListOfIntsFromJSONArray(storedArray(TNAT_SDK_Configuration.videoNetworkTypeFilter));
        // Video location ranges come from text stored directly by setVideoLocationFilter, not
        // through toJSON, so that text must already be an array of number arrays.
        ArrayList<Double[]> locations = TUUtilityFunctions.getLocationArrayFromJSONString(storedArray(TNAT_SDK_Configuration.videoLocationFilter));
        // The limit defaults to 10 when setVideoStreamErrorLimit was never called, and the same
        // value goes to every test in the list.
        int errorLimit = TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.videoStreamErrorLimit, 10);
        for (int i = 0; i < list.length(); i++) {
            JSONObject t = list.optJSONObject(i);
            // Entries that are not JSON objects, such as a bare string or number, are skipped
            // rather than failing the whole list.
            if (t == null) continue;
            ArrayList<String[]> decoderValues = new ArrayList<>();
            // Optional key; when it is absent, decoderValues stays an empty list, never null.
            JSONArray decoders = t.optJSONArray("videoURLDecoderValues");
            if (decoders != null) {
                for (int j = 0; j < decoders.length(); j++) {
                    JSONArray pair = decoders.optJSONArray(j);
                    // Only inner arrays with at least two items count, and only their first two
                    // are kept. For example, a decoder array holding [a,b,c] and [d] yields the
                    // single pair a,b. optString renders non-string items as their text.
                    if (pair != null && pair.length() >= 2) decoderValues.add(new String[]{pair.optString(0), pair.optString(1)});
                }
            }
            // Stays null when the test has no exoplayerDefaults object, so TTQoSVideoConfig
            // receives null rather than an empty map for such tests.
            Map<String, String> exoplayerDefaults = null;
            JSONObject defaults = t.optJSONObject("exoplayerDefaults");
            if (defaults != null) {
                exoplayerDefaults = new HashMap<>();
                // names() returns null for an object with no keys, hence the check; an empty
                // exoplayerDefaults object still yields an empty, non-null map.
                JSONArray names = defaults.names();
                // Values are flattened to strings. An entry named bufferMs with the number 500 is
                // stored as bufferMs mapped to the text 500.
                if (names != null) for (int j = 0; j < names.length(); j++) exoplayerDefaults.put(names.optString(j), defaults.optString(names.optString(j)));
            }
            // The argument order must match TTQoSVideoConfig's constructor. Missing numeric fields
            // become 0, and a missing link or identifier becomes empty text. User agent, pattern
            // and cookie use an explicit null fallback, so they arrive as null when absent.
            tests.add(new TTQoSVideoConfig(t.optInt("videoTestType"), t.optString("videoTestLink"), t.optInt("videoTestTimeout"),
                    t.optLong("videoTestSize"), t.optInt("videoTestConsecutiveMax"), t.optString("videoTestIdentifier"),
                    mcc, mccmnc, ssid, networkTypes, locations, t.optString("videoTestUserAgent", null),
                    t.optString("videoTestPattern", null), t.optInt("videoPlaybackLength"), decoderValues, errorLimit,
                    t.optString("videoTestCookie", null), exoplayerDefaults));
        }
        // Empty when no list is stored, the text is unparsable or no entry is a JSON object.
        return tests;
    }

    /** The dynamic tests stored by setDynamicTestConfiguration, missing fields from the default. */
    static List<TTQoSDynamicTestContainer> getDynamicTestConfigurationList(TTQoSDynamicTestContainer defaultSetting) {
        // Rebuilt on every call from the JSON text stored by setDynamicTestConfiguration.
        List<TTQoSDynamicTestContainer> tests = new ArrayList<>();
        JSONArray list = storedArray(TNAT_SDK_Configuration.dynamicTestConfig);
        for (int i = 0; i < list.length(); i++) {
            // Non-object entries are skipped so that one malformed element does not discard the
            // rest.
            JSONObject test = list.optJSONObject(i);
            if (test == null) continue;
            // Each object is handed to TNAT_SDK_ConfigurationContainer together with its own uid
            // field and the caller's defaultSetting; optString yields empty text when the uid is
            // missing.
            TTQoSDynamicTestContainer container = TNAT_SDK_ConfigurationContainer.getTestContainerFromConfiguration(test, test.optString("uid"), defaultSetting);
            // Entries for which the factory returns null are dropped, so the result can be shorter
            // than the stored array.
            if (container != null) tests.add(container);
        }
        return tests;
    }

    /**
     * Off until setEnableCollectingInformationElements stores true; the byte limit and count
     * getters below go with it.
     */
    static boolean enableCollectingInformationElements() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableCollectingInformationElements, false);
    }

    /**
     * Defaults to false and is written only by setEnableCollectingSecondaryCellChangeTrigger.
     */
    static boolean enableCollectingSecondaryCellChangeTrigger() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableCollectingSecondaryCellChangeTrigger, false);
    }

    /**
     * Cellular service-state collection is off unless explicitly enabled; the WiFi counterpart
     * uses a separate key.
     */
    static boolean enableCollectingServiceStateCellular() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableCollectingServiceStateCellular, false);
    }

    /**
     * Separate from the cellular flag, so the two can be enabled independently.
     */
    static boolean enableCollectingServiceStateWifi() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableCollectingServiceStateWifi, false);
    }

    /**
     * Background delta for connectivity-triggered QoS tests, and also the fallback of
     * getForegroundConnectivityQoSTestDelta.
     */
    static int getConnectivityQoSTestDelta() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.connectivityQoSTestDelta, T_StaticDefaultValues.DEFAULT_CONNECTIVITY_QOS_DELTA);
    }

    /**
     * Default 0; getForegroundConnectivityVideoTestDelta inherits this value whenever no
     * foreground value is stored.
     */
    static int getConnectivityVideoTestDelta() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.connectivityVideoTestDelta, 0);
    }

    /**
     * The default comes from a T_StaticDefaultValues method call, which is evaluated on every
     * read.
     */
    static int getDltpMonitorCollectionRate() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.dltpMonitorCollectionRate, T_StaticDefaultValues.getDltpMonitorCollectionRate());
    }

    /**
     * Post delay for download throughput; 0 until set.
     */
    static int getDownloadTPPostDelay() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.downloadTPPostDelay, 0);
    }

    /**
     * Reads the key dltpRoundToKbps, which setDownloadThroughputRoundToKbps also writes.
     */
    static int getDownloadThroughputRoundToKbps() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.dltpRoundToKbps, T_StaticDefaultValues.getDLTPRoundToKbps());
    }

    /**
     * Returns the raw stored text without parsing, unlike getDynamicTestConfigurationList. The
     * result is empty text when nothing was stored.
     */
    static String getDynamicTestConfigurationJSONString() {
        return TNAT_INTERNAL_Preference.getNATStringPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.dynamicTestConfig, "");
    }

    /**
     * Off by default; set through setEthernetAsWiFi.
     */
    static boolean getEthernetAsWiFi() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableEthernetAsWiFi, false);
    }

    /**
     * The double is kept as text because it goes through the string preference.
     * setFavourableAppStandbyBucketDeltaFactor(1.5) stores the text 1.5 and this returns 1.5,
     * while an unset key parses the default text of 1.0. The key is a literal rather than a
     * TNAT_SDK_Configuration constant.
     */
    static double getFavourableAppStandbyBucketDeltaFactor() {
        return Double.parseDouble(TNAT_INTERNAL_Preference.getNATStringPreference(TNAT_INTERNAL_Globals.getContext(), "auto_favourableAppStandbyBucketDeltaFactor", String.valueOf(1.0)));
    }

    /**
     * The default argument is the background getter, which itself defaults to
     * DEFAULT_CONNECTIVITY_QOS_DELTA. With the background value set to 600 and the foreground
     * unset, this returns 600; once the foreground value is set to 120, it returns 120. The
     * background read runs on every call, even when a foreground value exists.
     */
    static int getForegroundConnectivityQoSTestDelta() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.foregroundConnectivityQoSTestDelta, getConnectivityQoSTestDelta());
    }

    /**
     * Two-level chain: the foreground key, then connectivityVideoTestDelta, then 0.
     */
    static int getForegroundConnectivityVideoTestDelta() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.foregroundConnectivityVideoTestDelta, getConnectivityVideoTestDelta());
    }

    /**
     * Falls back to getMinCellularThroughputTestDelta and through it to
     * DEFAULT_MIN_THROUGHPUT_DELTA.
     */
    static int getForegroundMinCellularThroughputTestDelta() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.foregroundMinCellularThroughputTestDelta, getMinCellularThroughputTestDelta());
    }

    /**
     * Long-valued like its background getter; setForegroundMinPassiveTestDelta writes the matching
     * long type.
     */
    static long getForegroundMinPassiveTestDelta() {
        return TNAT_INTERNAL_Preference.getNATLongPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.foregroundMinPassiveTestDelta, getMinPassiveTestDelta());
    }

    /**
     * Falls back to getMinResponseTestDelta, a long, when no foreground value is stored.
     */
    static long getForegroundMinResponseTestDelta() {
        return TNAT_INTERNAL_Preference.getNATLongPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.foregroundMinResponseTestDelta, getMinResponseTestDelta());
    }

    /**
     * Without a foreground value, this follows the cellular video delta, whose own default is
     * 86400.
     */
    static int getForegroundMinVideoCellularTestDelta() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.foregroundMinVideoCellularTestDelta, getMinVideoCellularTestDelta());
    }

    /**
     * Falls back to getMinVideoWifiTestDelta; note the WiFi capitalisation differs between the two
     * keys' getter names.
     */
    static int getForegroundMinVideoWiFiTestDelta() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.foregroundMinVideoWiFiTestDelta, getMinVideoWifiTestDelta());
    }

    /**
     * Falls back to getMinWifiThroughputTestDelta, which shares DEFAULT_MIN_THROUGHPUT_DELTA with
     * the cellular variant.
     */
    static int getForegroundMinWiFiThroughputTestDelta() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.foregroundMinWiFiThroughputTestDelta, getMinWifiThroughputTestDelta());
    }

    /**
     * The default comes from T_StaticDefaultValues.getEnableHistoricals until
     * setHistoricalsEnabled stores a value.
     */
    static boolean getHistoricalsEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableHistoricals, T_StaticDefaultValues.getEnableHistoricals());
    }


    /**
     * Extra ICMP arguments as free text; empty when unset.
     */
    static String getICMPTestArgument() {
        return TNAT_INTERNAL_Preference.getNATStringPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.testArgumentsICMP, "");
    }

    /**
     * Default count of 5 when setICMPTestCount was never called.
     */
    static int getICMPTestCount() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.testCountICMP, 5);
    }

    /**
     * Default period of 1000 until overridden.
     */
    static int getICMPTestPeriod() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.testPeriodICMP, 1000);
    }

    /**
     * Empty text until setICMPTestServer stores a server; the list form is read separately by
     * getICMPServerList.
     */
    static String getICMPTestServer() {
        return TNAT_INTERNAL_Preference.getNATStringPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.serverUrlICMP, "");
    }

    /**
     * Default size of 56.
     */
    static int getICMPTestSize() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.testSizeICMP, 56);
    }

    /**
     * Reads icmpTimeout as a long, the same key and type that setICMPTimeout writes; default 0.
     */
    static long getICMPTimeoutInSeconds() {
        return TNAT_INTERNAL_Preference.getNATLongPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.icmpTimeout, 0L);
    }

    /**
     * The first hop for cellular traceroutes defaults to 1; the WiFi value is kept separately.
     */
    static int getICMPTracerouteFirstCellularHop() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.icmpTracerouteFirstCellularHop, 1);
    }

    /**
     * Default 1, independent of the cellular first hop.
     */
    static int getICMPTracerouteFirstWiFiHop() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.icmpTracerouteFirstWiFiHop, 1);
    }

    /**
     * Default 0 when unset; it pairs with the IPv4 and IPv6 mask texts below.
     */
    static int getICMPTracerouteIPMaskHopCount() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.icmpTracerouteIPMaskHopCount, 0);
    }

    /**
     * Empty text until setICMPTracerouteIPv4Mask stores one.
     */
    static String getICMPTracerouteIPv4Mask() {
        return TNAT_INTERNAL_Preference.getNATStringPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.icmpTracerouteIPv4Mask, "");
    }

    /**
     * Empty text until setICMPTracerouteIPv6Mask stores one.
     */
    static String getICMPTracerouteIPv6Mask() {
        return TNAT_INTERNAL_Preference.getNATStringPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.icmpTracerouteIPv6Mask, "");
    }

    /**
     * Default maximum hop count is 30.
     */
    static int getICMPTracerouteMaxHopCount() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.icmpTracerouteMaxHopCount, 30);
    }

    /**
     * Default per-node timeout is 5.
     */
    static int getICMPTracerouteNodeTimeout() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.icmpTracerouteNodeTimeout, 5);
    }

    /**
     * Default traceroute count is 3.
     */
    static int getICMPTracerouteTestCount() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.icmpTracerouteTestCount, 3);
    }

    /**
     * Default traceroute period is 200.
     */
    static int getICMPTracerouteTestPeriod() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.icmpTracerouteTestPeriod, 200);
    }

    /**
     * Default traceroute timeout is 60.
     */
    static int getICMPTracerouteTestTimeout() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.icmpTracerouteTestTimeout, 60);
    }

    /**
     * Uses a literal key like the other standby-bucket settings; default 30.
     */
    static int getInclusiveFavourableAppStandByBucket() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), "auto_inclusiveFavourableAppStandByBucket", 30);
    }

    /**
     * 0 until setInformationElementsByteLimit stores a value.
     */
    static int getInformationElementsByteLimit() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.informationElementsByteLimit, 0);
    }

    /**
     * 0 until setInformationElementsCount stores a value.
     */
    static int getInformationElementsCount() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.informationElementsCount, 0);
    }




    /**
     * Uses the same static default as getMinWifiThroughputTestDelta, and is the fallback for the
     * foreground cellular throughput delta.
     */
    static int getMinCellularThroughputTestDelta() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.minCellularThroughputTestDelta, T_StaticDefaultValues.DEFAULT_MIN_THROUGHPUT_DELTA);
    }

    /**
     * A long setting, and the fallback of getForegroundMinPassiveTestDelta.
     */
    static long getMinPassiveTestDelta() {
        return TNAT_INTERNAL_Preference.getNATLongPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.minPassiveTestDelta, T_StaticDefaultValues.minPassiveTestDeltaInSeconds);
    }

    /**
     * A long setting, and the fallback of getForegroundMinResponseTestDelta.
     */
    static long getMinResponseTestDelta() {
        return TNAT_INTERNAL_Preference.getNATLongPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.minResponseTestDelta, T_StaticDefaultValues.minResponseTestDeltaInSeconds);
    }

    /**
     * Default 86400, shared by the WiFi video delta and the periodic video frequency.
     */
    static int getMinVideoCellularTestDelta() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.minVideoCellularTestDelta, 86400);
    }

    /**
     * Default 86400, read under minVideoWiFiTestDelta.
     */
    static int getMinVideoWifiTestDelta() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.minVideoWiFiTestDelta, 86400);
    }

    /**
     * The fallback for getForegroundMinWiFiThroughputTestDelta.
     */
    static int getMinWifiThroughputTestDelta() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.minWiFiThroughputTestDelta, T_StaticDefaultValues.DEFAULT_MIN_THROUGHPUT_DELTA);
    }


    /**
     * The default comes from T_StaticDefaultValues.getNumberOfEntriesPerTechnology and is read
     * under numberOfEntriesPerTech.
     */
    static int getNumberOfEntriesPerTechnology() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.numberOfEntriesPerTech, T_StaticDefaultValues.getNumberOfEntriesPerTechnology());
    }

    /**
     * Default 1440 under exportFrequency; this only matters when isPeriodicExportEnabled is true,
     * which it is not by default.
     */
    static int getPeriodicExportTimerFrequency() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.exportFrequency, 1440);
    }

    /**
     * Default 30 for the periodic passive test.
     */
    static int getPeriodicPassiveTestFrequency() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.periodicPassiveTestFrequency, 30);
    }

    /**
     * 0 until set; each periodic test type has its own randomization factor key.
     */
    static int getPeriodicPassiveTestRandomizationFactor() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.periodicPassiveTestRandomizationFactor, 0);
    }

    /**
     * 0 until setPeriodicServerResponseTestRandomizationFactor stores a value.
     */
    static int getPeriodicServerResponseTestRandomizationFactor() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.periodicServerResponseTestRandomizationFactor, 0);
    }

    /**
     * Default 300 under periodicThroughputTestFrequency.
     */
    static int getPeriodicThroughputFrequency() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.periodicThroughputTestFrequency, 300);
    }

    /**
     * 0 until setPeriodicThroughputTestRandomizationFactor stores a value.
     */
    static int getPeriodicThroughputTestRandomizationFactor() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.periodicThroughputTestRandomizationFactor, 0);
    }

    /**
     * Default 86400; the periodic video test it governs is itself off by default.
     */
    static int getPeriodicVideoTestFrequency() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.periodicVideoTestFrequency, 86400);
    }


    /**
     * The default comes from T_StaticDefaultValues.getSamplingPeriod.
     */
    static int getSamplingPeriod() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.samplingPeriod, T_StaticDefaultValues.getSamplingPeriod());
    }

    /**
     * One of the few flags that defaults to true.
     */
    static boolean getSciAllowNullCellIdentifierInserts() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.sciAllowNullCellIdentifierInserts, true);
    }

    /**
     * Off by default; written by setSciCollectOnlyRegisteredCells.
     */
    static boolean getSciCollectOnlyRegisteredCells() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.sciCollectOnlyRegisteredCells, false);
    }

    /**
     * A long setting with a default of 0.
     */
    static long getSecondaryCellTimeDelta() {
        return TNAT_INTERNAL_Preference.getNATLongPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.secondaryCellTimeDelta, 0);
    }

    /**
     * 0 until setServerResponsePostDelay stores a value.
     */
    static int getServerResponsePostDelay() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.serverResponsePostDelay, 0);
    }

    /**
     * Reads periodicServerResponseTestFrequency with a default of 60; the getter's name omits the
     * word periodic.
     */
    static int getServerResponseTestFrequency() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.periodicServerResponseTestFrequency, 60);
    }

    /**
     * The default comes from T_StaticDefaultValues.getTimestampRoundToSeconds.
     */
    static int getTimestampRoundToSeconds() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.timestampRoundToSeconds, T_StaticDefaultValues.getTimestampRoundToSeconds());
    }

    /**
     * A long setting stored under transceivedBytesRound.
     */
    static long getTransceivedBytesRoundToBytes() {
        return TNAT_INTERNAL_Preference.getNATLongPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.transceivedBytesRound, T_StaticDefaultValues.getTransceivedBytesRoundToBytes());
    }

    /**
     * false until setTurnOffBackgroundCollection stores true.
     */
    static boolean getTurnOffBackgroundCollection() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.turnOffBackgroundCollection, false);
    }

    /**
     * The default comes from T_StaticDefaultValues.getUltpMonitorCollectionRate.
     */
    static int getUltpMonitorCollectionRate() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.ultpMonitorCollectionRate, T_StaticDefaultValues.getUltpMonitorCollectionRate());
    }

    /**
     * Stored as text and parsed like the favourable factor. The default is the text of 1.0, and
     * the key is a literal.
     */
    static double getUnfavourableAppStandbyBucketDeltaFactor() {
        return Double.parseDouble(TNAT_INTERNAL_Preference.getNATStringPreference(TNAT_INTERNAL_Globals.getContext(), "auto_unfavourableAppStandbyBucketDeltaFactor", String.valueOf(1.0)));
    }

    /**
     * 0 until setUploadTPPostDelay stores a value.
     */
    static int getUploadTPPostDelay() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.uploadTPPostDelay, 0);
    }

    /**
     * Read under uploadThroughputTestURLSuffixRange, with the default from T_StaticDefaultValues.
     */
    static int getUploadThroughputTestUrlSuffixRange() {
        return TNAT_INTERNAL_Preference.getNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.uploadThroughputTestURLSuffixRange, T_StaticDefaultValues.getUploadThroughputUrlSuffixRange());
    }


    /**
     * A literal key shared with setEnableAppStandbyBucketDeltaFactor; off by default.
     */
    static boolean isAppStandByBucketDeltaFactorEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), "auto_appStandbyBucketDeltaFactorEnabled", false);
    }

    /**
     * Off until setEnableCollectingSecondaryCellInfo stores true.
     */
    static boolean isCollectingSCIEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableCollectingSecondaryCellInfo, false);
    }

    /**
     * Off by default; a separate key from the general secondary-cell flag.
     */
    static boolean isCollectingSCIOnPassiveEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableCollectingSCIOnPassive, false);
    }

    /**
     * Off until enableCollectingWifiScans(true) is called.
     */
    static boolean isCollectingWifiScans() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableCollectingWifiScans, false);
    }

    /**
     * Off until enableDltpDiagnosticAWS stores true.
     */
    static boolean isDltpDiagnosticAWSEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableDltpDiagnosticAWS, false);
    }

    /**
     * Defaults to true, and no setter in this class writes this key.
     */
    static boolean isDynamicConfigurationEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.dynamicConfigurationEnabled, true);
    }

    /**
     * The default comes from the static field T_StaticDefaultValues.exportLogsWithData.
     */
    static boolean isExportingLogsWithData() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableExportingLogsWithData, T_StaticDefaultValues.exportLogsWithData);
    }

    /**
     * Export over cellular is off by default, independent of the WiFi flag.
     */
    static boolean isExportingOnCellular() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.exportOnCellular, false);
    }

    /**
     * Export over WiFi is off by default.
     */
    static boolean isExportingOnWifi() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.exportOnWifi, false);
    }

    /**
     * ICMP tests are off until setICMPTestEnabled stores true.
     */
    static boolean isICMPEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.icmpTestEnabled, false);
    }

    /**
     * The default comes from the static field T_StaticDefaultValues.enablePassiveMode.
     */
    static boolean isPassiveModeEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enablePassiveMode, T_StaticDefaultValues.enablePassiveMode);
    }

    /**
     * Reads exportTimerEnabled, the same key enablePeriodicExport writes.
     */
    static boolean isPeriodicExportEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.exportTimerEnabled, false);
    }

    /**
     * The default comes from the static field T_StaticDefaultValues.enablePeriodicPassiveTest.
     */
    static boolean isPeriodicPassiveTestEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enablePeriodicPassiveTest, T_StaticDefaultValues.enablePeriodicPassiveTest);
    }

    /**
     * Defaults to true, unlike the per-network server response flags, which default to false.
     */
    static boolean isPeriodicServerResponseTestEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enablePeriodicServerResponse, true);
    }

    /**
     * Defaults to true, while both per-network throughput flags default to false.
     */
    static boolean isPeriodicThroughputTestEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enablePeriodicThroughputTest, true);
    }

    /**
     * Off until setEnablePeriodicVideoTest stores true.
     */
    static boolean isPeriodicVideoTestEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enablePeriodicVideoTest, false);
    }

    /**
     * Defaults to true; it is written by enableQoSTestOnConnectivityChange.
     */
    static boolean isQoSTestOnConnectivityChangeEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableQoSTestOnConnectivityChange, true);
    }

    /**
     * The default comes from the static field T_StaticDefaultValues.enableQoSTestOnLocationChange.
     */
    static boolean isQoSTestOnLocationChange() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableQoSTestOnLocationChange, T_StaticDefaultValues.enableQoSTestOnLocationChange);
    }

    /**
     * The default comes from T_StaticDefaultValues.getReportRawUDP.
     */
    static boolean isReportRawUDPEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.reportRawUDP, T_StaticDefaultValues.getReportRawUDP());
    }

    /**
     * Off by default; the WiFi flag is kept separately.
     */
    static boolean isServerResponseTestOverCellularEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableServerResponseTestOverCellular, false);
    }

    /**
     * Off by default; written by enableServerResponseTestOverWifi.
     */
    static boolean isServerResponseTestOverWifiEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableServerResponseTestOverWifi, false);
    }

    /**
     * Off by default; written by enableThroughputTestOverCellular.
     */
    static boolean isThroughputOverCellularEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableThroughputTestOverCellular, false);
    }

    /**
     * Off by default; written by enableThroughputTestOverWifi.
     */
    static boolean isThroughputOverWifiEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableThroughputTestOverWifi, false);
    }

    /**
     * Off until setTracerouteEnabled stores true.
     */
    static boolean isTracerouteEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableTraceroute, false);
    }

    /**
     * Off until enableUltpDiagnosticAWS stores true.
     */
    static boolean isUltpDiagnosticAWSEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableUltpDiagnosticAWS, false);
    }

    /**
     * Video over cellular is off by default.
     */
    static boolean isVideoOnCellularEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.videoOnCellular, false);
    }

    /**
     * Off by default; written by setVideoOnConnectionEnabled.
     */
    static boolean isVideoOnConnectionEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.videoOnConnection, false);
    }

    /**
     * Video over WiFi is off by default.
     */
    static boolean isVideoOnWiFiEnabled() {
        return TNAT_INTERNAL_Preference.getNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.videoOnWiFi, false);
    }


    /**
     * Overrides the false default read by isCollectingWifiScans.
     */
    static void enableCollectingWifiScans(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableCollectingWifiScans, value);
    }

    /**
     * Writes the flag read by isDltpDiagnosticAWSEnabled.
     */
    static void enableDltpDiagnosticAWS(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableDltpDiagnosticAWS, value);
    }

    /**
     * Once called, the stored value replaces the static default in isExportingLogsWithData for
     * good.
     */
    static void enableExportingLogsWithData(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableExportingLogsWithData, value);
    }

    /**
     * Writes exportTimerEnabled; the export frequency is stored separately by
     * setPeriodicExportTimerFrequency.
     */
    static void enablePeriodicExport(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.exportTimerEnabled, value);
    }

    /**
     * Writes the key read by isPeriodicServerResponseTestEnabled, whose default is true.
     */
    static void enablePeriodicServerResponseTest(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enablePeriodicServerResponse, value);
    }

    /**
     * Passing false is the only way to turn this test off, since its default is true.
     */
    static void enablePeriodicThroughputTest(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enablePeriodicThroughputTest, value);
    }

    /**
     * Writes the flag read by isQoSTestOnConnectivityChangeEnabled, which defaults to true.
     */
    static void enableQoSTestOnConnectivityChange(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableQoSTestOnConnectivityChange, value);
    }

    /**
     * Writes the cellular server response flag, which defaults to false.
     */
    static void enableServerResponseTestOverCellular(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableServerResponseTestOverCellular, value);
    }

    /**
     * Writes the WiFi server response flag, which defaults to false.
     */
    static void enableServerResponseTestOverWifi(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableServerResponseTestOverWifi, value);
    }

    /**
     * Writes the cellular throughput flag, which defaults to false.
     */
    static void enableThroughputTestOverCellular(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableThroughputTestOverCellular, value);
    }

    /**
     * Writes the WiFi throughput flag, which defaults to false.
     */
    static void enableThroughputTestOverWifi(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableThroughputTestOverWifi, value);
    }

    /**
     * Writes the flag read by isUltpDiagnosticAWSEnabled.
     */
    static void enableUltpDiagnosticAWS(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableUltpDiagnosticAWS, value);
    }

    /**
     * Writes the key read by isExportingOnCellular.
     */
    static void exportOnCellular(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.exportOnCellular, value);
    }

    /**
     * Writes the key read by isExportingOnWifi.
     */
    static void exportOnWifi(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.exportOnWifi, value);
    }

    /**
     * Changing this also moves the foreground connectivity QoS delta when no foreground value is
     * stored, because that getter falls back here.
     */
    static void setConnectivityQoSTestDelta(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.connectivityQoSTestDelta, value);
    }

    /**
     * Also feeds getForegroundConnectivityVideoTestDelta while its own key is unset.
     */
    static void setConnectivityVideoTestDelta(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.connectivityVideoTestDelta, value);
    }

    /**
     * Stored as given, with no range check.
     */
    static void setDltpMonitorCollectionRate(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.dltpMonitorCollectionRate, value);
    }

    /**
     * Overrides the 0 default of getDownloadTPPostDelay.
     */
    static void setDownloadTPPostDelay(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.downloadTPPostDelay, value);
    }

    /**
     * Writes dltpRoundToKbps, replacing the static default.
     */
    static void setDownloadThroughputRoundToKbps(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.dltpRoundToKbps, value);
    }

    /**
     * Stored verbatim; parsing happens only on read, where text that is not a JSON array yields an
     * empty test list instead of an error.
     */
    static void setDynamicTestConfiguration(String value) {
        TNAT_INTERNAL_Preference.setNATStringPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.dynamicTestConfig, value);
    }

    /**
     * Uses the same literal key as isAppStandByBucketDeltaFactorEnabled.
     */
    static void setEnableAppStandbyBucketDeltaFactor(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), "auto_appStandbyBucketDeltaFactorEnabled", value);
    }

    /**
     * Enables or disables the flag read by enableCollectingInformationElements.
     */
    static void setEnableCollectingInformationElements(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableCollectingInformationElements, value);
    }

    /**
     * Writes the key read by isCollectingSCIOnPassiveEnabled.
     */
    static void setEnableCollectingSCIOnPassive(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableCollectingSCIOnPassive, value);
    }

    /**
     * Writes the key read by enableCollectingSecondaryCellChangeTrigger.
     */
    static void setEnableCollectingSecondaryCellChangeTrigger(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableCollectingSecondaryCellChangeTrigger, value);
    }

    /**
     * Writes the key read by isCollectingSCIEnabled.
     */
    static void setEnableCollectingSecondaryCellInfo(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableCollectingSecondaryCellInfo, value);
    }

    /**
     * Writes the cellular service-state flag.
     */
    static void setEnableCollectingServiceStateCellular(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableCollectingServiceStateCellular, value);
    }

    /**
     * Writes the WiFi service-state flag.
     */
    static void setEnableCollectingServiceStateWifi(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableCollectingServiceStateWifi, value);
    }

    /**
     * Writes the flag read by isPeriodicVideoTestEnabled.
     */
    static void setEnablePeriodicVideoTest(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enablePeriodicVideoTest, value);
    }

    /**
     * Writes the flag read by getEthernetAsWiFi.
     */
    static void setEthernetAsWiFi(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableEthernetAsWiFi, value);
    }

    /**
     * String.valueOf keeps the double's text form, so a value such as 0.25 reads back as 0.25
     * through Double.parseDouble.
     */
    static void setFavourableAppStandbyBucketDeltaFactor(double value) {
        TNAT_INTERNAL_Preference.setNATStringPreference(TNAT_INTERNAL_Globals.getContext(), "auto_favourableAppStandbyBucketDeltaFactor", String.valueOf(value));
    }

    /**
     * Once any value is stored, the foreground getter stops following setConnectivityQoSTestDelta,
     * and no method in this class clears it again.
     */
    static void setForegroundConnectivityQoSTestDelta(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.foregroundConnectivityQoSTestDelta, value);
    }

    /**
     * Detaches the foreground video delta from the background value from then on.
     */
    static void setForegroundConnectivityVideoTestDelta(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.foregroundConnectivityVideoTestDelta, value);
    }

    /**
     * Detaches the foreground cellular throughput delta from its background value.
     */
    static void setForegroundMinCellularThroughputTestDelta(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.foregroundMinCellularThroughputTestDelta, value);
    }

    /**
     * Long-typed, matching the getNATLongPreference read in getForegroundMinPassiveTestDelta.
     */
    static void setForegroundMinPassiveTestDelta(long value) {
        TNAT_INTERNAL_Preference.setNATLongPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.foregroundMinPassiveTestDelta, value);
    }

    /**
     * Long-typed, matching getForegroundMinResponseTestDelta.
     */
    static void setForegroundMinResponseTestDelta(long value) {
        TNAT_INTERNAL_Preference.setNATLongPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.foregroundMinResponseTestDelta, value);
    }

    /**
     * Stops the foreground cellular video delta from following the 86400 background default.
     */
    static void setForegroundMinVideoCellularTestDelta(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.foregroundMinVideoCellularTestDelta, value);
    }

    /**
     * Stops the foreground WiFi video delta from following the background value.
     */
    static void setForegroundMinVideoWiFiTestDelta(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.foregroundMinVideoWiFiTestDelta, value);
    }

    /**
     * Stops the foreground WiFi throughput delta from following the background value.
     */
    static void setForegroundMinWiFiThroughputTestDelta(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.foregroundMinWiFiThroughputTestDelta, value);
    }

    /**
     * Replaces the static default used by getHistoricalsEnabled.
     */
    static void setHistoricalsEnabled(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableHistoricals, value);
    }

    /**
     * Stored as raw text and parsed by getICMPServerList through storedArray, so it must be JSON
     * array text to yield any servers.
     */
    static void setICMPServerList(String value) {
        TNAT_INTERNAL_Preference.setNATStringPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.icmpServerList, value);
    }

    /**
     * Free-text ICMP arguments, returned as they are by getICMPTestArgument.
     */
    static void setICMPTestArgument(String value) {
        TNAT_INTERNAL_Preference.setNATStringPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.testArgumentsICMP, value);
    }

    /**
     * Overrides the default count of 5.
     */
    static void setICMPTestCount(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.testCountICMP, value);
    }

    /**
     * Writes icmpTestEnabled, which isICMPEnabled reads.
     */
    static void setICMPTestEnabled(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.icmpTestEnabled, value);
    }

    /**
     * Overrides the default period of 1000.
     */
    static void setICMPTestPeriod(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.testPeriodICMP, value);
    }

    /**
     * Writes serverUrlICMP; this is separate from the list stored by setICMPServerList.
     */
    static void setICMPTestServer(String value) {
        TNAT_INTERNAL_Preference.setNATStringPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.serverUrlICMP, value);
    }

    /**
     * Overrides the default size of 56.
     */
    static void setICMPTestSize(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.testSizeICMP, value);
    }

    /**
     * Stores a long under icmpTimeout, which getICMPTimeoutInSeconds reads back.
     */
    static void setICMPTimeout(long value) {
        TNAT_INTERNAL_Preference.setNATLongPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.icmpTimeout, value);
    }

    /**
     * Overrides the cellular first-hop default of 1.
     */
    static void setICMPTracerouteFirstCellularHop(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.icmpTracerouteFirstCellularHop, value);
    }

    /**
     * Overrides the WiFi first-hop default of 1.
     */
    static void setICMPTracerouteFirstWiFiHop(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.icmpTracerouteFirstWiFiHop, value);
    }

    /**
     * Overrides the default of 0.
     */
    static void setICMPTracerouteIPMaskHopCount(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.icmpTracerouteIPMaskHopCount, value);
    }

    /**
     * Stored as given, with no format check.
     */
    static void setICMPTracerouteIPv4Mask(String value) {
        TNAT_INTERNAL_Preference.setNATStringPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.icmpTracerouteIPv4Mask, value);
    }

    /**
     * Stored as given, with no format check.
     */
    static void setICMPTracerouteIPv6Mask(String value) {
        TNAT_INTERNAL_Preference.setNATStringPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.icmpTracerouteIPv6Mask, value);
    }

    /**
     * Overrides the default maximum of 30.
     */
    static void setICMPTracerouteMaxHopCount(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.icmpTracerouteMaxHopCount, value);
    }

    /**
     * Overrides the default node timeout of 5.
     */
    static void setICMPTracerouteNodeTimeout(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.icmpTracerouteNodeTimeout, value);
    }

    /**
     * Overrides the default count of 3.
     */
    static void setICMPTracerouteTestCount(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.icmpTracerouteTestCount, value);
    }

    /**
     * Overrides the default period of 200.
     */
    static void setICMPTracerouteTestPeriod(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.icmpTracerouteTestPeriod, value);
    }

    /**
     * Overrides the default timeout of 60.
     */
    static void setICMPTracerouteTestTimeout(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.icmpTracerouteTestTimeout, value);
    }

    /**
     * Uses the same literal key as getInclusiveFavourableAppStandByBucket.
     */
    static void setInclusiveFavourableAppStandByBucket(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), "auto_inclusiveFavourableAppStandByBucket", value);
    }

    /**
     * Overrides the byte-limit default of 0.
     */
    static void setInformationElementsByteLimit(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.informationElementsByteLimit, value);
    }

    /**
     * Overrides the count default of 0.
     */
    static void setInformationElementsCount(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.informationElementsCount, value);
    }

    /**
     * Goes through toJSON, so each Double[] range becomes a nested array that getLocationFilter
     * can rebuild.
     */
    static void setLocationFilter(ArrayList<Double[]> value) {
        TNAT_INTERNAL_Preference.setNATStringPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.locationRangeFilter, toJSON(value));
    }

    /**
     * The list is turned into a JSON array of strings by toJSON.
     */
    static void setMCCCountryTestFilter(ArrayList<String> value) {
        TNAT_INTERNAL_Preference.setNATStringPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.networkMCCCountryTestFilter, toJSON(value));
    }

    /**
     * The list is turned into a JSON array of strings by toJSON.
     */
    static void setMCCMNCTestFilter(ArrayList<String> value) {
        TNAT_INTERNAL_Preference.setNATStringPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.networkMCCMNCTestFilter, toJSON(value));
    }

    /**
     * Also moves the foreground cellular throughput delta while that key is unset.
     */
    static void setMinCellularThroughputTestDelta(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.minCellularThroughputTestDelta, value);
    }

    /**
     * A long setting, and the fallback source of getForegroundMinPassiveTestDelta.
     */
    static void setMinPassiveTestDelta(long value) {
        TNAT_INTERNAL_Preference.setNATLongPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.minPassiveTestDelta, value);
    }

    /**
     * A long setting, and the fallback source of getForegroundMinResponseTestDelta.
     */
    static void setMinResponseTestDelta(long value) {
        TNAT_INTERNAL_Preference.setNATLongPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.minResponseTestDelta, value);
    }

    /**
     * Also changes the foreground cellular video delta while its own key is unset.
     */
    static void setMinVideoCellularTestDelta(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.minVideoCellularTestDelta, value);
    }

    /**
     * Also changes the foreground WiFi video delta while its own key is unset.
     */
    static void setMinVideoWifiTestDelta(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.minVideoWiFiTestDelta, value);
    }

    /**
     * Also moves the foreground WiFi throughput delta while that key is unset.
     */
    static void setMinWifiThroughputTestDelta(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.minWiFiThroughputTestDelta, value);
    }

    /**
     * The list arrives as strings and toJSON stores them as JSON strings, which
     * getNetworkTypeFilter then hands to getListOfIntsFromJSONArray.
     */
    static void setNetworkTypeFilter(ArrayList<String> value) {
        TNAT_INTERNAL_Preference.setNATStringPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.networkTypeFilter, toJSON(value));
    }

    /**
     * Writes numberOfEntriesPerTech, replacing the static default.
     */
    static void setNumberOfEntriesPerTechnology(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.numberOfEntriesPerTech, value);
    }

    /**
     * Replaces the static default read by isPassiveModeEnabled.
     */
    static void setPassiveModeEnabled(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enablePassiveMode, value);
    }

    /**
     * Overrides the default of 1440.
     */
    static void setPeriodicExportTimerFrequency(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.exportFrequency, value);
    }

    /**
     * Replaces the static default read by isPeriodicPassiveTestEnabled.
     */
    static void setPeriodicPassiveTestEnabled(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enablePeriodicPassiveTest, value);
    }

    /**
     * Overrides the default of 30.
     */
    static void setPeriodicPassiveTestFrequency(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.periodicPassiveTestFrequency, value);
    }

    /**
     * Overrides the default of 0.
     */
    static void setPeriodicPassiveTestRandomizationFactor(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.periodicPassiveTestRandomizationFactor, value);
    }

    /**
     * Overrides the default of 0.
     */
    static void setPeriodicServerResponseTestRandomizationFactor(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.periodicServerResponseTestRandomizationFactor, value);
    }

    /**
     * Overrides the default of 300 under periodicThroughputTestFrequency.
     */
    static void setPeriodicThroughputFrequency(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.periodicThroughputTestFrequency, value);
    }

    /**
     * Overrides the default of 0.
     */
    static void setPeriodicThroughputTestRandomizationFactor(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.periodicThroughputTestRandomizationFactor, value);
    }

    /**
     * Overrides the default of 86400.
     */
    static void setPeriodicVideoTestFrequency(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.periodicVideoTestFrequency, value);
    }

    /**
     * Replaces the static default read by isQoSTestOnLocationChange.
     */
    static void setQoSTestOnLocationChange(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableQoSTestOnLocationChange, value);
    }

    /**
     * Replaces the static default read by isReportRawUDPEnabled.
     */
    static void setReportRawUDPEnabled(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.reportRawUDP, value);
    }

    /**
     * The list is turned into a JSON array of strings by toJSON.
     */
    static void setSSIDTestFilter(ArrayList<String> value) {
        TNAT_INTERNAL_Preference.setNATStringPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.networkSSIDTestFilter, toJSON(value));
    }

    /**
     * Replaces the static default read by getSamplingPeriod.
     */
    static void setSamplingPeriod(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.samplingPeriod, value);
    }

    /**
     * Passing false turns off a flag that otherwise defaults to true.
     */
    static void setSciAllowNullCellIdentifierInserts(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.sciAllowNullCellIdentifierInserts, value);
    }

    /**
     * Writes the key read by getSciCollectOnlyRegisteredCells.
     */
    static void setSciCollectOnlyRegisteredCells(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.sciCollectOnlyRegisteredCells, value);
    }

    /**
     * Long-typed, matching getSecondaryCellTimeDelta.
     */
    static void setSecondaryCellTimeDelta(long value) {
        TNAT_INTERNAL_Preference.setNATLongPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.secondaryCellTimeDelta, value);
    }

    /**
     * Overrides the default of 0.
     */
    static void setServerResponsePostDelay(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.serverResponsePostDelay, value);
    }

    /**
     * Writes periodicServerResponseTestFrequency, overriding the default of 60.
     */
    static void setServerResponseTestFrequency(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.periodicServerResponseTestFrequency, value);
    }

    /**
     * Replaces the static default read by getTimestampRoundToSeconds.
     */
    static void setTimestampRoundToSeconds(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.timestampRoundToSeconds, value);
    }

    /**
     * Writes enableTraceroute, which isTracerouteEnabled reads.
     */
    static void setTracerouteEnabled(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.enableTraceroute, value);
    }

    /**
     * Long-typed, matching getTransceivedBytesRoundToBytes.
     */
    static void setTransceivedBytesRoundToBytes(long value) {
        TNAT_INTERNAL_Preference.setNATLongPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.transceivedBytesRound, value);
    }

    /**
     * Writes the flag read by getTurnOffBackgroundCollection.
     */
    static void setTurnOffBackgroundCollection(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.turnOffBackgroundCollection, value);
    }

    /**
     * Replaces the static default read by getUltpMonitorCollectionRate.
     */
    static void setUltpMonitorCollectionRate(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.ultpMonitorCollectionRate, value);
    }

    /**
     * Stored as text, like the favourable factor, under a literal key.
     */
    static void setUnfavourableAppStandbyBucketDeltaFactor(double value) {
        TNAT_INTERNAL_Preference.setNATStringPreference(TNAT_INTERNAL_Globals.getContext(), "auto_unfavourableAppStandbyBucketDeltaFactor", String.valueOf(value));
    }

    /**
     * Overrides the default of 0.
     */
    static void setUploadTPPostDelay(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.uploadTPPostDelay, value);
    }

    /**
     * Replaces the static default read by getUploadThroughputTestUrlSuffixRange.
     */
    static void setUploadThroughputTestUrlSuffixRange(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.uploadThroughputTestURLSuffixRange, value);
    }

    /**
     * Unlike setLocationFilter, this takes ready-made JSON text and skips toJSON. getVideoTestList
     * parses it through storedArray, so it must be an array of number arrays.
     */
    static void setVideoLocationFilter(String value) {
        TNAT_INTERNAL_Preference.setNATStringPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.videoLocationFilter, value);
    }

    /**
     * Raw JSON array text, read once per getVideoTestList call and shared by every video config.
     */
    static void setVideoMCCCountryTestFilter(String value) {
        TNAT_INTERNAL_Preference.setNATStringPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.videoMCCCountryTestFilter, value);
    }

    /**
     * Raw JSON array text, read the same way as the other video filters.
     */
    static void setVideoMCCMNCTestFilter(String value) {
        TNAT_INTERNAL_Preference.setNATStringPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.videoMCCMNCTestFilter, value);
    }

    /**
     * Raw JSON array text, converted to integers by getVideoTestList.
     */
    static void setVideoNetworkTypeFilter(String value) {
        TNAT_INTERNAL_Preference.setNATStringPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.videoNetworkTypeFilter, value);
    }

    /**
     * Writes the flag read by isVideoOnCellularEnabled.
     */
    static void setVideoOnCellularEnabled(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.videoOnCellular, value);
    }

    /**
     * Writes the flag read by isVideoOnConnectionEnabled.
     */
    static void setVideoOnConnectionEnabled(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.videoOnConnection, value);
    }

    /**
     * Writes the flag read by isVideoOnWiFiEnabled.
     */
    static void setVideoOnWiFiEnabled(boolean value) {
        TNAT_INTERNAL_Preference.setNATBooleanPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.videoOnWiFi, value);
    }

    /**
     * Raw JSON array text, shared by all video configs.
     */
    static void setVideoSSIDTestFilter(String value) {
        TNAT_INTERNAL_Preference.setNATStringPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.videoSSIDTestFilter, value);
    }

    /**
     * Overrides the default of 10, and the single value applies to every test built by
     * getVideoTestList.
     */
    static void setVideoStreamErrorLimit(int value) {
        TNAT_INTERNAL_Preference.setNATIntPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.videoStreamErrorLimit, value);
    }

    /**
     * Stored verbatim. getVideoTestList expects a JSON array of objects using the field names it
     * reads, and it skips anything that is not an object.
     */
    static void setVideoTestList(String value) {
        TNAT_INTERNAL_Preference.setNATStringPreference(TNAT_INTERNAL_Globals.getContext(), TNAT_SDK_Configuration.videoTestList, value);
    }
}
