/*
 * Downloads a signed JSON configuration from a remote endpoint, checks it and stores each
 * top-level section in a persistence provider, on demand or on a repeating schedule.
 * refreshConfiguration drives the flow: ConfigurationFetcher builds the request URL, downloads,
 * checks clock skew, header expiry, HTTP status and signature, and returns a DSCResult. The
 * manager then splits the body into top-level objects, replaces the stored sections, records
 * refresh time and hash, and broadcasts the outcome. startAutomaticRefresh runs a single-thread
 * task that calls refreshConfiguration only once the stored expiry time has passed. The fetcher
 * and manager share that expiry time and the last signature through preference keys.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.core.StringAppender;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

final class TUDSCUpdateManager {
    /**
     * Extra key on the refresh broadcast, true only when the downloaded body failed the signature
     * check.
     */
    static final String DSC_SIGNATURE_FAILURE = "SIGNATURE_FAILURE";

    /**
     * Broadcast action for every refresh outcome; the three constants below are its boolean extra
     * keys.
     */
    static final String REFRESHBROADCASTACTION = "TU: Configuration_Refreshed";
    static final String SAME_SIGNATURE_AS_LAST = "TU: UNCHANGED_CONFIGURATION";
    final static String SUCCESS_DOWNLOADING = "TU: DOWNLOAD_DSC_SUCCESS";

    private static final String TAG = "TUDSCUpdateManager";

    /**
     * Stored as the signature when the response has no Signature header.
     */
    static final String DEFAULTRETURNSTRING = "";

    /**
     * Static locks, so they are shared by all instances: one guards reads, one serialises
     * refreshes, one guards starting and stopping the timer.
     */
    private static final Object configJSONObject = new Object();
    private static final Object refreshConfigObject = new Object();
    private static final Object syncDSCExecutor = new Object();

    private final TUBroadcastManager broadcastManager;
    private ConfigurationFetcher fetcher;
    private final TUConfigurationPersistenceProvider configurationProvider;
    private final UpdateManagerMetaTracker updateManagerMetaTracker;
    private Context context;

    /**
     * Null until startAutomaticRefresh; after shutdownNow it stays set but reports isShutdown.
     */
    private ScheduledExecutorService esTimer = null;
    /**
     * Both in seconds; an interval of zero makes startAutomaticRefresh use the static defaults
     * instead, ignoring updateDelay.
     */
    private long updateInterval = 0;
    private long updateDelay = 0;

    /**
     * Default period in seconds, one hour.
     */
    static long DEFAULTUPDATEINTERVAL = 3600;
    /**
     * Zero delay means the first scheduled check runs at once.
     */
    private static long DEFAULTDSCDELAY = 0;

    public TUDSCUpdateManager(final Context ctx) {
        context = ctx;
        configurationProvider = new TUCPPSharedPreferences(ctx);
        String deploymentKey = TUConfiguration.getCheckedDeploymentKey(ctx);
        fetcher = new ConfigurationFetcher(deploymentKey, ctx);
        broadcastManager = TUBroadcastManager.getInstance(context);
        updateManagerMetaTracker = new UpdateManagerMetaTracker(configurationProvider);
        stopAutomaticRefresh();
    }

    /**
     * Splits out individual components from the DSC. Each component is split on top level
     * keys and stored as its JSON text.
     */
    private Map<String, String> extractTopLevelPieces(String rawConfiguration) {
        // Returns an empty map on any failure, which refreshConfiguration treats as nothing to
        // store.
        Map<String, String> configurationComponents = new HashMap<>();
        if (isInvalidConfig(rawConfiguration)) {
            TULog.utilitiesLog(TUBaseLogCode.INFO.low, TAG,
                    StringAppender.concat("Invalid DSC configuration. Result is:[", rawConfiguration, "]"), null);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(rawConfiguration);
                Iterator<String> iter = jsonObject.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    // getJSONObject throws when a top-level value is not an object, so
                    // {"a":{"x":1},"b":2} lands in the catch and yields an empty map rather than
                    // just section "a".
                    configurationComponents.put(key, jsonObject.getJSONObject(key).toString());
                }
            } catch (Exception e) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG,
                        "Problem pulling top-level keys out of raw configuration.", e);
                // Cleared so that keys read before the failure are never returned as a partial
                // configuration.
                configurationComponents.clear();
            }
        }
        return configurationComponents;
    }

    private boolean isInvalidConfig(String rawConfiguration) {
        // Cheap pre-check before parsing; text beginning with whitespace before the brace also
        // counts as invalid.
        return rawConfiguration == null || rawConfiguration.isEmpty() || !rawConfiguration.startsWith("{");
    }

    /**
     * Three shapes occur: (true, null, false) for a signature failure, (false, config, true) for
     * success, and (false, null, false) for every other failure.
     */
    public static class DSCResult {
        private final String config;
        private final boolean success;
        private final boolean signatureFailure;

        public DSCResult(boolean signatureFailure, String config,boolean success) {
            this.signatureFailure = signatureFailure;
            this.config = config;
            this.success = success;
        }
    }


    public static class ConfigurationFetcher {
        private static final int MAX_HEADER_DATE_DIFFERENCE = 86400;
        private TUDSCDownloader downloader;
        private final String deploymentKey;
        private final Context context;

        public ConfigurationFetcher(String deploymentKey, Context context) {
            this.downloader = TUDSCDownloader.getATuDownloader();
            this.deploymentKey = deploymentKey;
            this.context = context;
        }

        private URL assembleURL() {
            // Locale.ENGLISH keeps the %d values in ASCII digits whatever the device locale; the
            // credential and algorithm versions are fixed at 4 and 1.
            String dscURL = String.format(Locale.ENGLISH, "%s?token=%s&credentialVersion=%d&algorithmVersion=%d&os=android&osVersion=%s&sdkVersion=%s&apiVersion=%d",
                    T_StaticDefaultValues.getDefaultDscUrl(),
                    deploymentKey,
                    4,
                    1,
                    Build.VERSION.RELEASE,
                    TNAT_SDK_SystemConfiguration.getSDKVersion(),
                    Build.VERSION.SDK_INT);
            URL url = null;
            try {
                url = new URL(dscURL);
            } catch (Exception e) {
                // A malformed URL is only logged, so null is returned to downloadConfiguration.
                TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, e.getMessage(), e);
            }
            return url;
        }

        public DSCResult downloadConfiguration() {
            try {
                URL url = assembleURL();
                // The downloader is recreated lazily, but only when a context exists; otherwise a
                // plain failure is returned.
                if (downloader == null) {
                    if (context != null) {
                        downloader = TUDSCDownloader.getATuDownloader();
                    } else {
                        return new DSCResult(false,null,false);
                    }
                }
                TUHttpResponse httpResponse = downloader.downloadAsResponse(url);
                if (httpResponse == null) {
                    TULog.utilitiesLog(TUBaseLogCode.INFO.low, TAG, "Downloading DSC config failed #1.", null);
                    return new DSCResult(false,null,false);
                }
                String config = httpResponse.getBodyAsString();
                // Headers are parsed before any other check, so a parsing exception here falls
                // through to the outer catch and a plain failure.
                TUResponseHeader responseHeader = processHeaders(httpResponse.getHeaders());
                long expiryDate = responseHeader.getExpiryDate();
                // Header expiry and server time are both in seconds, so the clock is converted to
                // match.
                long nowSecs = System.currentTimeMillis() / 1000L;
                boolean isExpired = expiryDate < nowSecs;
                // Rejects responses whose server clock differs from the device clock by at least
                // the tolerance, e.g. device 1000 s, server 1400 s, tolerance 300 gives 400 and
                // fails. This check also stops the SDK before returning.
                if (Math.abs(nowSecs - httpResponse.getServerTimeInSecs()) >= TNAT_INTERNAL_Globals.getConfiguration().validTimeTolerance) {
                    TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Time Server Validation failed", null);
                    TNAT_SDK_Helper.stop(false, true, false,false);
                    return new DSCResult(false, null, false);
                }
                if (!isExpired) {
                    String fixedSalt = responseHeader.getEncodedSanitizedSalt();
                    String signature = responseHeader.getSignature();
                    // The HTTP status is checked only after the clock and expiry checks, so an
                    // error response with valid headers still reaches here.
                    if (httpResponse.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                        TULog.utilitiesLog(TUBaseLogCode.INFO.low, TAG, "Deployment Configuration Not Available.", null);
                        return new DSCResult(false, null, false);
                    }
                    // On success the expiry and signature are persisted before returning;
                    // refreshConfiguration later compares this stored signature with the one it
                    // read before downloading.
                    if (TUSecurity.passesSecurityCheck(deploymentKey, config, fixedSalt, signature)) {
                        TUConfiguration.setValueFromPreferenceKey(context, "LastDSCExpiryTime", String.valueOf(expiryDate));
                        TUConfiguration.setValueFromPreferenceKey(context, "LastSuccessfulDSCSignature", signature);
                        return new DSCResult(false, config, true);
                    }  else {
                        TULog.utilitiesLog(TUBaseLogCode.INFO.low, TAG, "Downloaded DSC failed security check.", null);
                        return new DSCResult(true,null,false);
                    }
                } else {
                    if (isExpired) {
                        TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "DSC Download Timestamp Expired", null);
                    } else {
                        TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "DSC Download Check Delta Timestamp Error", null);
                    }
                }
            } catch (Exception ex) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG,
                        kotlin.collections.a_2.o(ex, new StringBuilder("DSC Download Check  Error: ")), ex);
            }
            return new DSCResult(false, null, false);
        }
    }


    private static TUResponseHeader processHeaders(Map<String, List<String>> headerFields) {
        TUResponseHeader responseHeader = new TUResponseHeader();
        // The salt header's first value is decoded to text and parsed as an expiry in seconds.
        String timeSaltHeader = headerFields.get("uTimeSecondsSalt").get(0);
        responseHeader.setEncodedSanitizedSalt(timeSaltHeader);
        if (timeSaltHeader != null) {
            responseHeader.setExpiryDate(Long.valueOf(TUConversions.decodeToString(timeSaltHeader)));
        } else {
            // An expiry of zero is always earlier than now, so such a response is treated as
            // expired.
            responseHeader.setExpiryDate(0L);
        }
        if (headerFields.containsKey("Signature")) {
            responseHeader.setSignature(headerFields.get("Signature").get(0));
        } else {
            // A missing Signature header leaves the empty string for the security check.
            responseHeader.setSignature(DEFAULTRETURNSTRING);
        }
        return responseHeader;
    }

    private void sendRefreshBroadcast(boolean didSucceed, boolean isUnchanged, boolean signatureFailed) {
        // Sent through TUBroadcastManager with all three flags set explicitly, so receivers never
        // see a missing extra.
        Intent intent = new Intent(REFRESHBROADCASTACTION);
        intent.putExtra(SAME_SIGNATURE_AS_LAST, isUnchanged);
        intent.putExtra(SUCCESS_DOWNLOADING, didSucceed);
        intent.putExtra(DSC_SIGNATURE_FAILURE, signatureFailed);
        broadcastManager.sendBroadcast(intent);
    }

    public String getConfigurationJSON(String key) {
        synchronized (configJSONObject) {
            // Only this read takes configJSONObject; refreshConfiguration writes under
            // refreshConfigObject.
            return configurationProvider.getLatestConfiguration(key);
        }
    }

    public Date getLastExpiryTime() {
        // Stored in seconds by downloadConfiguration; "1700000000" becomes 1700000000000 ms. With
        // no value the epoch is returned, so the scheduled task refreshes on its first run.
        String lastExpiryTime = TUConfiguration.getValueFromPreferenceKey(context, "LastDSCExpiryTime");
        if (lastExpiryTime == null) {
            return new Date(0);
        } else {
            long expiryTime = Long.parseLong(lastExpiryTime) * 1000L;
            return new Date(expiryTime);
        }
    }

    public Date getLastRefreshTime() {
        return updateManagerMetaTracker.getLastRefreshTime();
    }

    public String getLastValidSignature() {
        return TUConfiguration.getValueFromPreferenceKey(context,
                "LastSuccessfulDSCSignature" );
    }

    public boolean isAutomaticRefreshActive() {
        // True only between startAutomaticRefresh and stopAutomaticRefresh; a shut-down timer
        // counts as inactive.
        return esTimer != null && !esTimer.isShutdown();
    }

    public void refreshConfiguration(boolean shouldBroadcast) {
        synchronized (refreshConfigObject) {
            // Read before downloading because a successful download overwrites the stored
            // signature.
            String oldSignature = getLastValidSignature();
            // The fetcher is rebuilt only when a context is available; otherwise the refresh
            // silently does nothing.
            if (fetcher == null) {
                if (context != null) {
                    fetcher = new ConfigurationFetcher(TUConfiguration.getCheckedDeploymentKey(context), context);
                } else {
                    return;
                }
            }
            DSCResult dscResult = fetcher.downloadConfiguration();
            // Signature failures and plain failures are broadcast regardless of shouldBroadcast;
            // only success honours it.
            if (dscResult.signatureFailure) {
                sendRefreshBroadcast(
                        false,
                        false,
                        true
                );
            } else if (dscResult.success && dscResult.config != null) {
                Map<String, String> configTable = extractTopLevelPieces(dscResult.config);
                // A successful download whose body yields no sections stores nothing and sends no
                // broadcast.
                if (!configTable.isEmpty()) {
                    // Cleared first so sections missing from the new configuration do not linger;
                    // the refresh time, kept in the same provider, is written after the clear.
                    configurationProvider.clearAllConfigurationData();
                    updateManagerMetaTracker.updateLastRefreshTime();
                    for (Map.Entry<String, String> entry : configTable.entrySet()) {
                        String name = entry.getKey();
                        String config = entry.getValue();
                        configurationProvider.putLatestConfiguration(name, config);
                    }
                    // The hash covers the whole raw body, not the individual sections.
                    TUConfiguration.setLastDSCHash(context,TUUtilityFunctions.getSHA256OfString(dscResult.config));
                    String newSignature = getLastValidSignature();
                    // A null new signature counts as changed; equal signatures mean the server
                    // sent the same signed configuration again.
                    boolean isUnchanged = newSignature != null && newSignature.equals(oldSignature);

                    if (shouldBroadcast) {
                        sendRefreshBroadcast(
                                true,
                                isUnchanged,
                                false
                        );
                    }
                }
            } else {
                sendRefreshBroadcast(
                        false,
                        false,
                        false
                );
                TULog.utilitiesLog(TUBaseLogCode.INFO.low, TAG, "Refresh configuration did not replace local, due to no configuration downloaded.", null);
            }
        }
    }


    public void resetLastRefreshTime() {
        updateManagerMetaTracker.resetLastRefreshTime();
    }

    public void startAutomaticRefresh() {
        synchronized (syncDSCExecutor) {
            try {
                // Calling this while a timer is active does nothing, so interval changes take
                // effect only after a stop and a new start.
                if (!isAutomaticRefreshActive()) {

                    Runnable eventSurveysUpdateTask = new Runnable() {
                        @Override
                        public void run() {
                            TULog.utilitiesLog(TUBaseLogCode.INFO.low, TAG, "Expiry Time: " + getLastExpiryTime(), null);
                            Date currentDate = new Date();
                            // The task downloads only after the stored expiry has passed, so the
                            // period sets how often expiry is checked, not how often data is
                            // fetched.
                            if (currentDate.after(getLastExpiryTime())) {
                                refreshConfiguration(true);
                            }
                        }
                    };

                    esTimer = Executors.newScheduledThreadPool(1);
                    final long updatePeriod;
                    final long delayPeriod;
                    // Example: setAutomaticRefreshTime(600) and setAutomaticRefreshTimeDelay(30)
                    // give a first check after 30 s and then one every 600 s.
                    if (getAutomaticRefreshTime() != 0) {
                        updatePeriod = getAutomaticRefreshTime();
                        delayPeriod = getAutomaticRefreshTimeDelay();
                    } else {
                        updatePeriod = DEFAULTUPDATEINTERVAL;
                        delayPeriod = DEFAULTDSCDELAY;
                    }
                    if (esTimer != null && !esTimer.isShutdown()) {
                        // A negative interval makes scheduleAtFixedRate throw
                        // IllegalArgumentException, which the generic catch logs.
                        esTimer.scheduleAtFixedRate(eventSurveysUpdateTask, delayPeriod, updatePeriod, TimeUnit.SECONDS);
                    }
                }
            } catch (RejectedExecutionException e) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Error while scheduling Runnable in esTimer.", e);
            } catch (Exception e) {
                TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Error while starting DSC periodic updater.", e);
            }
        }
    }

    public void stopAutomaticRefresh() {
        synchronized (syncDSCExecutor) {
            if (isAutomaticRefreshActive()) {
                // shutdownNow interrupts a running check; the field keeps the old executor, so a
                // later start creates a fresh pool.
                esTimer.shutdownNow();
            }
        }
    }

    public long getAutomaticRefreshTime() {
        return updateInterval;
    }

    public long getAutomaticRefreshTimeDelay() {
        return updateDelay;
    }

    /**
     * Read only when startAutomaticRefresh builds a new timer; a running timer keeps its old
     * period.
     */
    public void setAutomaticRefreshTime(long seconds) {
        this.updateInterval = seconds;
    }

    public void setAutomaticRefreshTimeDelay(long seconds) {
        this.updateDelay = seconds;
    }

    /**
     * A container class that holds the salt, signature and expiry date
     * read from the response headers.
     */
    public static final class TUResponseHeader {
        String encodedSanitizedSalt;
        /**
         * Expiry in seconds since the epoch, boxed; downloadConfiguration unboxes it for the
         * comparison with now.
         */
        Long expiryDate;
        String signature;

        public String getEncodedSanitizedSalt() {
            return encodedSanitizedSalt;
        }

        public Long getExpiryDate() {
            return expiryDate;
        }

        public String getSignature() {
            return signature;
        }

        public void setEncodedSanitizedSalt(String encodedSanitizedSalt) {
            this.encodedSanitizedSalt = encodedSanitizedSalt;
        }

        public void setExpiryDate(Long expiryDate) {
            this.expiryDate = expiryDate;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }
    }

    /**
     * Stores the last successful refresh time, in milliseconds, under its own key in the same
     * provider that holds the configuration sections.
     */
    public static class UpdateManagerMetaTracker {
        private static final String UPDATEMANAGEREFRESHKEY = "updateManagerMeta";

        private final TUConfigurationPersistenceProvider configurationProvider;

        public UpdateManagerMetaTracker(TUConfigurationPersistenceProvider configurationProvider) {
            this.configurationProvider = configurationProvider;
        }

        private Date getLastRefreshTime() {
            String strTime = configurationProvider.getLatestConfiguration(UPDATEMANAGEREFRESHKEY);
            // A missing or empty value reads as the epoch, the same as after a reset.
            if (strTime == null || strTime.isEmpty()) {
                return new Date(0);
            }
            long timeInMs = Long.parseLong(strTime);
            return new Date(timeInMs);
        }

        private void resetLastRefreshTime() {
            // Writes "0" rather than removing the key, so getLastRefreshTime then returns the
            // epoch.
            String strTime = Long.toString(0);
            configurationProvider.putLatestConfiguration(UPDATEMANAGEREFRESHKEY, strTime);
        }

        private void updateLastRefreshTime() {
            // Called by refreshConfiguration only after the stored sections are cleared and before
            // the new ones are written.
            long timeMs = System.currentTimeMillis();
            String strTime = Long.toString(timeMs);
            configurationProvider.putLatestConfiguration(UPDATEMANAGEREFRESHKEY, strTime);
        }
    }
}
