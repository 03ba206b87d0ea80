/*
 * Estimates network bitrate for ExoPlayer, keeping every counter in static fields of the outer
 * class so all meters and builders share one state. A Builder first copies ExoPlayer's defaults in
 * by reflection and zeroes the counters; build() then seeds the network type and initial estimate
 * from the SDK's last known connection and registers a connection listener. As transfers run,
 * onTransferStart, onBytesTransferred and onTransferEnd collect timed byte samples into a sliding
 * percentile whose median becomes the estimate. Connection changes reach onNetworkTypeChanged
 * through notifyConnectionTechChanged, which restarts estimation for the new network type.
 */
package com.raltatia.sdk.framework;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.BandwidthMeter.EventListener.EventDispatcher;
import com.google.android.exoplayer2.upstream.BandwidthMeter.EventListener;
import com.google.android.exoplayer2.upstream.TransferListener;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.util.Clock;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class TUDefaultBandwidthMeter {

    /**
     * Callback for a change in cellular technology, NR bearer or frequency range, and NR
     * connection state; at most one instance is kept, in connTechlistener.
     */
    public interface OnConnectionTechListener {
        void onConnectionTechChange(TUConnectionTechnology connectionTechnology, int nrBearer, boolean isNrStateConnected);
    }

    /**
     * Cellular class, NR state and NR frequency range last acted on by the listener; each
     * notification is compared with them so only a real change resets the estimate. The class sits
     * in a one-element array that the listener updates through index 0.
     */
    static TUEnums.NETWORK_CLASS[] lastSeenNetworkClass;
    static Boolean lastNRState = false;
    static int lastNrFreqRange = TUEnums.NR_BEARER.NOT_PERFORMED.getValue();

    /**
     * Looked up by reflection so the defaults below can be replaced by the values the ExoPlayer
     * library defines.
     */
    static String DEFAULT_BANDWIDTH_METER_CLASS_NAME = "com.google.android.exoplayer2.upstream.DefaultBandwidthMeter";

    /**
     * The default sliding window maximum weight for estimating bandwidth.
     *
     */
    static int DEFAULT_SLIDING_WINDOW_MAX_WEIGHT = 2000;

    /**
     * The default initial Bitrate Estimate in bits per second.
     *
     */
    static long DEFAULT_INITIAL_BITRATE_ESTIMATE = 10000000;

    /**
     * Total bytes transferred after which the sliding percentile gives the estimate.
     */
    private static int BYTES_TRANSFERRED_FOR_ESTIMATE = 512 * 1024;

    /**
     * Total elapsed time after which the sliding percentile gives the estimate.
     */
    private static int ELAPSED_MILLIS_FOR_ESTIMATE = 2000;

    /**
     * All estimator state below is static, so every meter instance and every Builder reads and
     * writes the same values; creating a Builder resets them for the next meter.
     */
    private static Clock clock;
    private static TTExoSlidingPercentile slidingPercentile;
    static OnConnectionTechListener connTechlistener = null;
    private static boolean resetOnNetworkTypeChange;
    private static HashMap<Integer, Long> initialBitrateEstimates;

    /**
     * streamCount counts open network transfers; the sample fields hold the bytes seen since
     * sampleStartTimeMs, the start of the current sample window.
     */
    private static int streamCount;
    private static long sampleStartTimeMs;
    private static long sampleBytesTransferred;

    /**
     * Totals since the last network reset; once either passes its threshold the median of the
     * sliding percentile replaces the initial estimate.
     */
    private static long totalElapsedTimeMs;
    private static long totalBytesTransferred;
    private static long bitrateEstimate;
    private static long lastReportedBitrateEstimate;

    private static int networkType;

    public TUDefaultBandwidthMeter() {

    }

    /**
     * Acts both as the BandwidthMeter and as its own TransferListener, so ExoPlayer's transfer
     * callbacks update the shared counters that getBitrateEstimate reads.
     */
    public static class TUDefaultInnerBandwidthMeter implements BandwidthMeter, TransferListener, Serializable {
        private static EventDispatcher eventDispatcher;

        public static final class Builder {

            private final Context context;
            private Clock clock;
            private Map<Integer, Long> initialBitrateEstimates;
            private boolean resetOnNetworkTypeChange;
            private int slidingWindowMaxWeight;

            /**
             * setExoplayerDefaults must run first, because the sliding window weight is copied
             * from DEFAULT_SLIDING_WINDOW_MAX_WEIGHT just after it. The shared counters are then
             * zeroed and the old percentile is reset and dropped; only the meter constructor
             * creates a new one.
             */
            public Builder(Context context) {

                setExoplayerDefaults();

                this.context = context;
                this.initialBitrateEstimates = new HashMap();
                this.slidingWindowMaxWeight = DEFAULT_SLIDING_WINDOW_MAX_WEIGHT;
                this.clock = Clock.DEFAULT;
                this.resetOnNetworkTypeChange = true;

                // reinit
                streamCount = 0;
                sampleBytesTransferred = 0L;
                sampleStartTimeMs = 0L;
                networkType = TUEnums.EXOPLAYER_NETWORK_TYPE.UNKNOWN.getValue();

                initialBitrateEstimates.clear();

                totalElapsedTimeMs = 0L;
                totalBytesTransferred = 0L;
                bitrateEstimate = 0L;
                lastReportedBitrateEstimate = 0L;

                if (slidingPercentile != null) slidingPercentile.reset();

                slidingPercentile = null;
            }

            /**
             * Reads the public static field of ExoPlayer's DefaultBandwidthMeter; for a static
             * field Field.get ignores its argument. If the class or field is absent, or the value
             * is not a Long, the exception is logged and the current static default is returned.
             */
            private long getDefaultInitialBitrateEstimate() {
                try {
                    long DEFAULT_INITIAL_BITRATE_ESTIMATE;

                    Class xClass = Class.forName(DEFAULT_BANDWIDTH_METER_CLASS_NAME);
                    Field xField = xClass.getField("DEFAULT_INITIAL_BITRATE_ESTIMATE");
                    DEFAULT_INITIAL_BITRATE_ESTIMATE = (long) xField.get(xClass);

                    return DEFAULT_INITIAL_BITRATE_ESTIMATE;
                } catch (Exception e) {
                    TNAT_SDK_Logger.w(TUDefaultBandwidthMeter.class.getName(), "Error getDefaultInitialBitrateEstimate " + e.getMessage());
                    return TUDefaultBandwidthMeter.DEFAULT_INITIAL_BITRATE_ESTIMATE;
                }
            }

            /**
             * Same lookup for the window weight; any failure falls back to the current static
             * value, 2000 unless overwritten earlier.
             */
            private int getDefaultSlidingWindowMaxWeight() {
                try {
                    int DEFAULT_SLIDING_WINDOW_MAX_WEIGHT;

                    Class xClass = Class.forName(DEFAULT_BANDWIDTH_METER_CLASS_NAME);
                    Field xField = xClass.getField("DEFAULT_SLIDING_WINDOW_MAX_WEIGHT");
                    DEFAULT_SLIDING_WINDOW_MAX_WEIGHT = (int) xField.get(xClass);

                    return DEFAULT_SLIDING_WINDOW_MAX_WEIGHT;
                } catch (Exception e) {
                    TNAT_SDK_Logger.w(TUDefaultBandwidthMeter.class.getName(), "Error getDefaultSlidingWindowMaxWeight " + e.getMessage());
                    return TUDefaultBandwidthMeter.DEFAULT_SLIDING_WINDOW_MAX_WEIGHT;
                }
            }

            /**
             * Overwrites the outer class's static defaults, so every later fallback in
             * getInitialBitrateEstimateForNetworkType uses the library's value.
             */
            private void setExoplayerDefaults() {
                DEFAULT_SLIDING_WINDOW_MAX_WEIGHT = getDefaultSlidingWindowMaxWeight();
                DEFAULT_INITIAL_BITRATE_ESTIMATE = getDefaultInitialBitrateEstimate();
            }

            public TUDefaultInnerBandwidthMeter build() {
                return new TUDefaultInnerBandwidthMeter(this.initialBitrateEstimates, this.slidingWindowMaxWeight, this.clock, this.resetOnNetworkTypeChange);
            }

            public Builder setClock(Clock clock) {
                this.clock = clock;
                return this;
            }

            /**
             * Only overwrites network types that already have an estimate; with an empty map, as
             * the Builder constructor leaves it, it changes nothing and every type keeps
             * DEFAULT_INITIAL_BITRATE_ESTIMATE.
             */
            public Builder setInitialBitrateEstimate(long initialBitrateEstimate) {
                Iterator it = this.initialBitrateEstimates.keySet().iterator();

                while (it.hasNext()) {
                    setInitialBitrateEstimate(((Integer) it.next()).intValue(), initialBitrateEstimate);
                }

                return this;
            }

            public Builder setInitialBitrateEstimate(int networkType, long initialBitrateEstimate) {
                this.initialBitrateEstimates.put(networkType, initialBitrateEstimate);
                return this;
            }

            public Builder setSlidingWindowMaxWeight(int slidingWindowMaxWeight) {
                this.slidingWindowMaxWeight = slidingWindowMaxWeight;
                return this;
            }
        }

        public TUDefaultInnerBandwidthMeter(Map<Integer, Long> initialBitrateEstimates, int slidingWindowMaxWeight, Clock clock, boolean resetOnNetworkTypeChange) {
            // The map is copied, so later Builder calls do not change the running meter.
            TUDefaultBandwidthMeter.initialBitrateEstimates = new HashMap<>(initialBitrateEstimates);
            this.eventDispatcher = new EventDispatcher();
            TUDefaultBandwidthMeter.slidingPercentile = new TTExoSlidingPercentile(slidingWindowMaxWeight);
            TUDefaultBandwidthMeter.clock = clock;
            TUDefaultBandwidthMeter.resetOnNetworkTypeChange = resetOnNetworkTypeChange;

            // Seeds the listener's last-seen state from the current connection, so the first
            // notification only counts as a change if it differs from what the meter started with.
            TUDefaultBandwidthMeter.lastSeenNetworkClass = new TUEnums.NETWORK_CLASS[]{TUEnums.NETWORK_CLASS.getNetworkClassFromTechnology(TNAT_INTERNAL_Globals.getLastConnTech())};
            TUDefaultBandwidthMeter.lastNRState = TUConnectionInformation.getServiceStateData(TNAT_INTERNAL_Globals.getContext()).isNrStateConnected();
            TUDefaultBandwidthMeter.networkType = getAppropriateNetworkTypeForExoPlayer(TNAT_INTERNAL_Globals.getLastConnType(), TNAT_INTERNAL_Globals.getLastConnTech());
            TUDefaultBandwidthMeter.bitrateEstimate = (long) getInitialBitrateEstimateForNetworkType(TUDefaultBandwidthMeter.networkType);

            this.registerConnectionTechChangeListener();
        }

        /**
         * Wi-Fi and Wi-Fi roaming map to TYPE_WIFI; mobile and mobile roaming are refined by
         * technology class, live NR state and last NR bearer; any other state gives UNKNOWN.
         */
        private int getAppropriateNetworkTypeForExoPlayer(TUConnectivityState networkType, TUConnectionTechnology networkTypeMobile) {

            if (networkType == TUConnectivityState.WIFI || networkType == TUConnectivityState.WIFI_ROAMING) {
                return TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_WIFI.getValue();
            } else if (networkType == TUConnectivityState.MOBILE || networkType == TUConnectivityState.MOBILE_ROAMING) {
                TUEnums.NETWORK_CLASS networkClass = TUEnums.NETWORK_CLASS.getNetworkClassFromTechnology(networkTypeMobile);
                return getExoplayerCellularNetworkType(networkClass, TUConnectionInformation.getServiceStateData(TNAT_INTERNAL_Globals.getContext()).isNrStateConnected(), TNAT_INTERNAL_Globals.getLastNRBearer());
            }

            return TUEnums.EXOPLAYER_NETWORK_TYPE.UNKNOWN.getValue();
        }

        /**
         * Checks run in order, so a 4G class with NR connected gives TYPE_5G_NSA before plain
         * TYPE_4G, and a 5G class gives TYPE_5G_MMWAVE only for FREQUENCY_RANGE_2, otherwise
         * TYPE_5G_SA. Any class other than 2G, 3G, 4G or 5G gives UNKNOWN.
         */
        public static int getExoplayerCellularNetworkType(TUEnums.NETWORK_CLASS networkType, boolean isNrStateConnected, int nrFreqRange) {
            if (networkType == TUEnums.NETWORK_CLASS._2G)
                return TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_2G.getValue();
            else if (networkType == TUEnums.NETWORK_CLASS._3G)
                return TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_3G.getValue();
            else if (networkType == TUEnums.NETWORK_CLASS._4G && isNrStateConnected)
                return TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_5G_NSA.getValue();
            else if (networkType == TUEnums.NETWORK_CLASS._4G)
                return TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_4G.getValue();
            else if (networkType == TUEnums.NETWORK_CLASS._5G && nrFreqRange == TUEnums.NR_BEARER.FREQUENCY_RANGE_2.getValue())
                return TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_5G_MMWAVE.getValue();
            else if (networkType == TUEnums.NETWORK_CLASS._5G)
                return TUEnums.EXOPLAYER_NETWORK_TYPE.TYPE_5G_SA.getValue();
            else
                return TUEnums.EXOPLAYER_NETWORK_TYPE.UNKNOWN.getValue();
        }

        /**
         * A type without an entry gets the static default, which the Builder may have replaced
         * with ExoPlayer's value.
         */
        private long getInitialBitrateEstimateForNetworkType(int networkType) {
            Long initialBitrateEstimate = initialBitrateEstimates.get(networkType);
            return initialBitrateEstimate == null ? DEFAULT_INITIAL_BITRATE_ESTIMATE : initialBitrateEstimate;
        }

        /**
         * Skips only an empty sample, zero time and zero bytes, whose estimate equals the last
         * reported one; any other call is sent to listeners and becomes the new last reported
         * estimate.
         */
        private void maybeNotifyBandwidthSample(int elapsedMs, long bytesTransferred, long bitrateEstimate) {
            if (elapsedMs != 0 || bytesTransferred != 0L || bitrateEstimate != lastReportedBitrateEstimate) {
                lastReportedBitrateEstimate = bitrateEstimate;
                eventDispatcher.bandwidthSample(elapsedMs, bytesTransferred, bitrateEstimate);
            }

        }


        private void registerConnectionTechChangeListener() {
            // Acts only while on mobile and with a known class. It reacts to a class change, to an
            // NR state change on 4G (switching between TYPE_4G and TYPE_5G_NSA) or to a frequency
            // range change on 5G; the last-seen values are updated afterwards so a repeat of the
            // same state does nothing.
            setOnConnectionTechListener((connectionTechnology, nrFreqRange, isNrStateConnected) -> {
                if (TUConnectionInformation.isOnMobile(TNAT_INTERNAL_Globals.getContext())) {
                    TUEnums.NETWORK_CLASS currentNetworkClass = TUEnums.NETWORK_CLASS.getNetworkClassFromTechnology(connectionTechnology);
                    if ((currentNetworkClass != TUEnums.NETWORK_CLASS.UNKNOWN) &&
                            (lastSeenNetworkClass[0] != currentNetworkClass || (currentNetworkClass == TUEnums.NETWORK_CLASS._4G && lastNRState != isNrStateConnected) || (currentNetworkClass == TUEnums.NETWORK_CLASS._5G && lastNrFreqRange != nrFreqRange))) {
                        onNetworkTypeChanged(getExoplayerCellularNetworkType(currentNetworkClass, isNrStateConnected, nrFreqRange));
                        lastSeenNetworkClass[0] = currentNetworkClass;
                        lastNRState = isNrStateConnected;
                        lastNrFreqRange = nrFreqRange;
                    }
                }
            });
        }

        @Override
        public void addEventListener(Handler eventHandler, EventListener eventListener) {
            this.eventDispatcher.addListener(eventHandler, eventListener);
        }

        @Override
        public long getBitrateEstimate() {
            return bitrateEstimate;
        }

        @Override
        public long getTimeToFirstByteEstimateUs() {
            // no estimate available
            return -9223372036854775807L;
        }

        @Override
        public TransferListener getTransferListener() {
            return this;
        }

        @Override
        public synchronized void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
            // Bytes from non-network sources are not counted toward the sample.
            if (!isNetwork) return;
            sampleBytesTransferred += (long) bytesTransferred;
        }

        public synchronized void onNetworkTypeChanged(int networkType) {
            if (networkType != TUEnums.EXOPLAYER_NETWORK_TYPE.UNKNOWN.getValue()) {
                if (networkType == TUEnums.EXOPLAYER_NETWORK_TYPE.UNKNOWN.getValue() || resetOnNetworkTypeChange) {
                    bitrateEstimate = (long) this.getInitialBitrateEstimateForNetworkType(networkType);
                    long nowMs = clock.elapsedRealtime();
                    // Elapsed time is only measured while a transfer is open; with no open stream
                    // the flushed sample has zero time.
                    int sampleElapsedTimeMs = streamCount > 0 ? (int) (nowMs - sampleStartTimeMs) : 0;
                    // The pending bytes are reported with the new initial estimate before the
                    // window, totals and percentile are cleared, so the median is rebuilt only
                    // from samples on the new network; streamCount is kept, so open transfers keep
                    // counting.
                    this.maybeNotifyBandwidthSample(sampleElapsedTimeMs, sampleBytesTransferred, bitrateEstimate);
                    sampleStartTimeMs = nowMs;
                    sampleBytesTransferred = 0L;
                    totalBytesTransferred = 0L;
                    totalElapsedTimeMs = 0L;
                    slidingPercentile.reset();
                }
            }
        }

        @Override
        public synchronized void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
            // An end without a matching network start leaves streamCount at zero and is ignored.
            if (isNetwork && streamCount > 0) {
                long nowMs = clock.elapsedRealtime();
                int sampleElapsedTimeMs = (int) (nowMs - sampleStartTimeMs);
                totalElapsedTimeMs += (long) sampleElapsedTimeMs;
                totalBytesTransferred += sampleBytesTransferred;
                // A zero-length sample adds nothing and keeps its bytes and start time, so they
                // join the next sample.
                if (sampleElapsedTimeMs > 0) {
                    // For example, 250,000 bytes in 500 ms gives 250000 × 8000 / 500 = 4,000,000
                    // bits per second, added with weight sqrt(250000) = 500, so larger transfers
                    // count more.
                    float bitsPerSecond = sampleBytesTransferred * 8000.0F / sampleElapsedTimeMs;
                    slidingPercentile.addSample((int) Math.sqrt((double) sampleBytesTransferred), bitsPerSecond);
                    // Until 2000 ms or 512 KiB have been seen since the last reset, the estimate
                    // stays at the initial value for the network type.
                    if (totalElapsedTimeMs >= (long) ELAPSED_MILLIS_FOR_ESTIMATE || totalBytesTransferred >= (long) BYTES_TRANSFERRED_FOR_ESTIMATE) {
                        bitrateEstimate = (long) slidingPercentile.getPercentile(0.5F);
                    }

                    this.maybeNotifyBandwidthSample(sampleElapsedTimeMs, sampleBytesTransferred, bitrateEstimate);
                    // Overlapping streams share one window; restarting it here means the next end
                    // measures from this end, not from its own start.
                    sampleStartTimeMs = nowMs;
                    sampleBytesTransferred = 0L;
                }

                --streamCount;
            }
        }

        @Override
        public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        }

        @Override
        public synchronized void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
            if (!isNetwork) return;
            // Only the first concurrent network stream starts the sample clock; later ones join
            // the running window.
            if (streamCount == 0) {
                sampleStartTimeMs = clock.elapsedRealtime();
            }

            ++streamCount;
        }

        @Override
        public void removeEventListener(EventListener eventListener) {
            this.eventDispatcher.removeListener(eventListener);
        }
    }

    public static void setOnConnectionTechListener(TUDefaultBandwidthMeter.OnConnectionTechListener listener) {
        connTechlistener = listener;
    }

    public static void notifyConnectionTechChanged(TUConnectionTechnology connectionTechnology, int nrFreqRange, boolean isNrStateConnected) {
        // Read once into a local so the null check and the call use the same listener even if it
        // is replaced meanwhile; with no listener the change is dropped.
        OnConnectionTechListener listener = connTechlistener;
        if (listener != null) {
            listener.onConnectionTechChange(connectionTechnology, nrFreqRange, isNrStateConnected);
        }
    }
}
