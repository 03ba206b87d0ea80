/*
 * Pairs one trigger condition with the data source that can answer it and decides in shouldExecute
 * whether that condition holds right now. Each constructor takes a condition enum of one kind plus
 * its matching source, stores both in untyped fields and takes the reported trigger event from the
 * condition. shouldExecute branches on the runtime type of the condition, casts the source back to
 * the type its constructor accepted and reads live device state: audio mode, battery, call state,
 * cells, connectivity, location, screen, Wi-Fi or app visibility. Opposite conditions are mostly
 * negations of one reading, but some pairs, such as the optional location settings, can both hold.
 */
package trigger

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.BatteryManager
import android.telephony.CellIdentityNr
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoWcdma
import android.telephony.TelephonyManager
import core.BaseTrigger
import com.raltatia.sdk.common.measurements.base.NetworkRestriction
import datasource.AudioDataSource
import datasource.CallStateDataSource
import datasource.CellularDataSource
import datasource.DeviceDataSource
import datasource.LocationDataSource
import datasource.LocationSettingsDataSource
import datasource.NetworkDataSource
import datasource.ScreenStateDataSource
import datasource.WifiOnDataSource
import datasource.WifiScanDataSource
import app.ui.listeners.ConnectionState
import app.parsing.NetworkGeneration
import taskmodel.Task
import telephony.TelephonyDataProvider

class DataSourceTrigger : BaseTrigger {
    /**
     * The condition enum value given to the constructor; shouldExecute picks its branch by the
     * runtime type of this value.
     */
    val condition: Any
    /**
     * Typed Any so one class can hold every pairing; each branch of shouldExecute casts it back to
     * the type its constructor required, so a source of another type throws ClassCastException
     * there.
     */
    val dataSource: Any
    /**
     * Fixed at construction, from the condition's own triggerType or, in the TriggerEvent
     * constructor, from the event itself; getTriggerType returns it unchanged.
     */
    private val triggerType: TriggerEvent

    /**
     * Each constructor hands the same source to BaseTrigger and also keeps it here for the casts
     * in shouldExecute.
     */
    constructor(
        dataSource: AppBucketTrigger, appStandbyBucketTriggerType: AppStandbyBucketTriggerType
    ) : super(dataSource) {
        this.dataSource = dataSource
        this.condition = appStandbyBucketTriggerType
        triggerType = appStandbyBucketTriggerType.triggerType
    }

    override fun getTriggerType(): TriggerEvent {
        return triggerType
    }

    constructor(
        audioStateTriggerType: AudioTriggerType, dataSource: AudioDataSource
    ) : super(dataSource) {
        this.condition = audioStateTriggerType
        this.dataSource = dataSource
        triggerType = audioStateTriggerType.triggerType
    }

    /**
     * Battery, cell and power conditions all take a DeviceDataSource, but shouldExecute needs its
     * dependency to be a Context for battery and a TelephonyDataProvider or null for cells.
     */
    constructor(
        batteryStateTriggerType: BatteryTriggerType, dataSource: DeviceDataSource
    ) : super(dataSource) {
        this.condition = batteryStateTriggerType
        this.dataSource = dataSource
        triggerType = batteryStateTriggerType.triggerType
    }

    constructor(
        callStateTriggerType: CallStateTriggerType, dataSource: CallStateDataSource
    ) : super(dataSource) {
        this.condition = callStateTriggerType
        this.dataSource = dataSource
        triggerType = callStateTriggerType.triggerType
    }

    constructor(
        cellTriggerType: CellTriggerType, dataSource: DeviceDataSource
    ) : super(dataSource) {
        this.condition = cellTriggerType
        this.dataSource = dataSource
        triggerType = cellTriggerType.triggerType
    }

    constructor(
        cellularConnectedTriggerType: CellularConnectedTriggerType, dataSource: CellularDataSource
    ) : super(dataSource) {
        this.condition = cellularConnectedTriggerType
        this.dataSource = dataSource
        triggerType = cellularConnectedTriggerType.triggerType
    }

    constructor(
        locationSettingsTriggerType: LocationSettingsTriggerType, dataSource: LocationSettingsDataSource
    ) : super(dataSource) {
        this.condition = locationSettingsTriggerType
        this.dataSource = dataSource
        triggerType = locationSettingsTriggerType.triggerType
    }

    constructor(
        locationTriggerType: LocationTriggerType, dataSource: LocationDataSource
    ) : super(dataSource) {
        this.condition = locationTriggerType
        this.dataSource = dataSource
        triggerType = locationTriggerType.triggerType
    }

    constructor(
        networkConnectedTriggerType: NetworkConnectedTriggerType, dataSource: NetworkDataSource
    ) : super(dataSource) {
        this.condition = networkConnectedTriggerType
        this.dataSource = dataSource
        triggerType = networkConnectedTriggerType.triggerType
    }

    constructor(
        networkGenerationTriggerType: NetworkGenerationTriggerType, dataSource: NetworkGenerationDataSource
    ) : super(dataSource) {
        this.condition = networkGenerationTriggerType
        this.dataSource = dataSource
        triggerType = networkGenerationTriggerType.triggerType
    }

    constructor(
        powerConnectedTriggerType: PowerConnectedTriggerType, dataSource: DeviceDataSource
    ) : super(dataSource) {
        this.condition = powerConnectedTriggerType
        this.dataSource = dataSource
        triggerType = powerConnectedTriggerType.triggerType
    }

    constructor(
        screenStateTriggerType: ScreenStateTriggerType, dataSource: ScreenStateDataSource
    ) : super(dataSource) {
        this.condition = screenStateTriggerType
        this.dataSource = dataSource
        triggerType = screenStateTriggerType.triggerType
    }

    constructor(
        wifiOnTriggerType: WifiOnTriggerType, dataSource: WifiOnDataSource
    ) : super(dataSource) {
        this.condition = wifiOnTriggerType
        this.dataSource = dataSource
        triggerType = wifiOnTriggerType.triggerType
    }

    constructor(
        wifiScanTriggerType: WifiScanTriggerType, dataSource: WifiScanDataSource
    ) : super(dataSource) {
        this.condition = wifiScanTriggerType
        this.dataSource = dataSource
        triggerType = wifiScanTriggerType.triggerType
    }

    /** The app lifecycle's events over AppLifecycleTrigger, CONNECTION_CHANGED over ConnectionChangedTrigger. */
    constructor(
        triggerEvent: TriggerEvent, dataSource: TriggerDataSource
    ) : super(dataSource) {
        this.condition = triggerEvent
        this.dataSource = dataSource
        // The event is both condition and reported type, so shouldExecute reaches its TriggerEvent
        // branch, where APP_FOREGROUND and APP_BACKGROUND need the source to be an
        // AppLifecycleTrigger.
        triggerType = triggerEvent
    }

    /**
     * Reads the relevant state afresh on every call, with nothing cached here, so two calls can
     * return different answers.
     */
    override fun shouldExecute(task: Task): Boolean {
        // A condition type not matched below, and any TriggerEvent other than foreground or
        // background, makes the method return true.
        return when (val trigger = condition) {
            is AppStandbyBucketTriggerType -> {
                val bucketLimit = (dataSource as AppBucketTrigger).systemStatus.getStandbyBucket()
                // A null bucket lets the task run; otherwise the bucket must not exceed the
                // condition's raw value, e.g. a bucket of 20 passes a raw value of 30 but a bucket
                // of 40 does not.
                val shouldTrigger =
                    bucketLimit == null || bucketLimit.toInt() <= trigger.rawBucketValue
                shouldTrigger
            }
            is AudioTriggerType -> {
                // Audio modes used while ringing, in a telephony call, screening or redirecting a call
                fun isTelephonyMode(mode: Int) =
                    mode == AudioManager.MODE_RINGTONE || mode == AudioManager.MODE_IN_CALL ||
                        mode == AudioManager.MODE_CALL_SCREENING || mode == AudioManager.MODE_CALL_REDIRECT

                // Audio modes used while ringing, in a VoIP call, screening or redirecting a call
                fun isVoipMode(mode: Int) =
                    mode == AudioManager.MODE_RINGTONE || mode == AudioManager.MODE_COMMUNICATION_REDIRECT ||
                        mode == AudioManager.MODE_IN_COMMUNICATION || mode == AudioManager.MODE_CALL_SCREENING

                val audioManager = (dataSource as AudioDataSource).audioManager
                // RINGTONE and CALL_SCREENING are in both mode sets, so while ringing all three
                // flags are true; MODE_IN_COMMUNICATION alone makes only onVoipCall true, so
                // AUDIO_NOT_ON_TELEPHONY_CALL then holds.
                val onCall = isTelephonyMode(audioManager.mode) or isVoipMode(audioManager.mode)
                val onTelephonyCall = isTelephonyMode(audioManager.mode)
                val onVoipCall = isVoipMode(audioManager.mode)
                val shouldTrigger = when (trigger) {
                    AudioTriggerType.AUDIO_ON_CALL -> onCall
                    AudioTriggerType.AUDIO_NOT_ON_CALL -> !onCall
                    AudioTriggerType.AUDIO_ON_TELEPHONY_CALL -> onTelephonyCall
                    AudioTriggerType.AUDIO_NOT_ON_TELEPHONY_CALL -> !onTelephonyCall
                    AudioTriggerType.AUDIO_ON_VOIP_CALL -> onVoipCall
                    AudioTriggerType.AUDIO_NOT_ON_VOIP_CALL -> !onVoipCall
                }
                shouldTrigger
            }
            is BatteryTriggerType -> {
                // The device source's dependency must be a Context here, or the cast throws.
                val context = (dataSource as DeviceDataSource).dependency as Context
                val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast
                // returns its last intent without keeping a registration; the result may be null.
                val batteryStatus: Intent? = context.registerReceiver(null, ifilter)
                // A missing intent or extra defaults level and scale to 1, which gives 100
                // percent, so OK holds and the low condition does not.
                val level: Int = batteryStatus?.getIntExtra(BatteryManager.EXTRA_LEVEL, 1) ?: 1
                val scale: Int = batteryStatus?.getIntExtra(BatteryManager.EXTRA_SCALE, 1) ?: 1
                // Example: level 15 of scale 100 gives 15.0, which is not above 15, so OK fails
                // and the other battery condition holds; level 16 gives 16.0 and OK holds.
                val levelPct = level * 100f / scale
                // Battery is considered low at or below 15 percent
                val pct = 15f
                // Any BatteryTriggerType other than OK is treated as the low-battery test.
                if (trigger == BatteryTriggerType.OK) levelPct > pct else levelPct <= pct
            }
            is CallStateTriggerType -> {
                val callSource = dataSource as CallStateDataSource
                val onCall: Boolean
                // With all call states enabled, ringing counts as being on a call and every
                // telephony manager is consulted; otherwise only the recorded OFFHOOK state
                // counts, so a ringing phone is not on a call.
                if (callSource.configRepository.config.callStateConfig.allCallStatesEnabled) {
                    val stateOnCall = callSource.state == TelephonyManager.EXTRA_STATE_OFFHOOK ||
                        callSource.state == TelephonyManager.EXTRA_STATE_RINGING
                    var anyManagerOnCall = false
                    // An empty manager map leaves the recorded state as the only input.
                    for (entry in callSource.telephonyManagerProvider.telephonyManagers().entries) {
                        val telephonyManager = entry.value as TelephonyManager
                        // Where the SDK needs the phone-state permission and it is missing, the
                        // manager is read as idle without being queried; otherwise an exception
                        // from the query is also read as idle.
                        val callState = if (callSource.deviceSdk.requiresPhoneStatePermission) {
                            if (callSource.permissionChecker.hasPhoneStatePermission()) {
                                telephonyManager.callState
                            } else {
                                TelephonyManager.CALL_STATE_IDLE
                            }
                        } else {
                            try {
                                telephonyManager.callState
                            } catch (e: Exception) {
                                TelephonyManager.CALL_STATE_IDLE
                            }
                        }
                        // The loop never stops early, so every manager's call state is read even
                        // after one is found ringing or off hook.
                        anyManagerOnCall = anyManagerOnCall or
                            (callState == TelephonyManager.CALL_STATE_RINGING || callState == TelephonyManager.CALL_STATE_OFFHOOK)
                    }
                    onCall = stateOnCall or anyManagerOnCall
                } else {
                    onCall = callSource.state == TelephonyManager.EXTRA_STATE_OFFHOOK
                }
                if (trigger == CallStateTriggerType.ON_CALL) onCall else !onCall
            }
            is CellTriggerType -> {
                // Nullable cast: a null provider makes every cell condition false before any cell
                // list is read.
                val cellInfoProvider = (dataSource as DeviceDataSource).dependency as TelephonyDataProvider?
                when (trigger) {
                    CellTriggerType.LTE_CELL -> cellInfoProvider != null &&
                        cellInfoProvider.cellInfoList().any { item -> item is CellInfoLte }
                    // NR cells count only where the SDK reports NR support; a nonzero range is
                    // inclusive, e.g. min 100 and max 200 accept an nrarfcn of 200 but not 201.
                    CellTriggerType.NR_CELL -> cellInfoProvider != null &&
                        cellInfoProvider.cellInfoList().any { cellInfo ->
                            if (cellInfoProvider.sdk.isNrSupported() && cellInfo is CellInfoNr) {
                                val arfcnRange = cellInfoProvider.arfcnRange
                                // An empty range accepts any NR cell
                                (arfcnRange.min == 0L && arfcnRange.max == 0L) ||
                                    (cellInfo.cellIdentity as CellIdentityNr).nrarfcn.toLong() in arfcnRange.min..arfcnRange.max
                            } else {
                                false
                            }
                        }
                    CellTriggerType.GSM_CELL -> cellInfoProvider != null &&
                        cellInfoProvider.cellInfoList().any { item -> item is CellInfoGsm }
                    CellTriggerType.CDMA_CELL -> cellInfoProvider != null &&
                        cellInfoProvider.cellInfoList().any { item -> item is CellInfoCdma }
                    // The WCDMA support check runs for each cell inside any, so without support no
                    // cell matches and the result is false.
                    CellTriggerType.WCDMA_CELL -> cellInfoProvider != null &&
                        cellInfoProvider.cellInfoList().any { item -> cellInfoProvider.sdk.isWcdmaSupported() && item is CellInfoWcdma }
                }
            }
            is CellularConnectedTriggerType -> {
                // (0, 0) queries the cellular connection
                if (trigger == CellularConnectedTriggerType.CONNECTED) {
                    (dataSource as CellularDataSource).monitor.getState(0, 0) == ConnectionState.CONNECTED
                } else {
                    (dataSource as CellularDataSource).monitor.getState(0, 0) == ConnectionState.DISCONNECTED
                }
            }
            is LocationSettingsTriggerType -> {
                // Only the mandatory variants read the setting; both optional variants pass
                // whether location is on or off.
                when (trigger) {
                    LocationSettingsTriggerType.LOCATION_ENABLED_MANDATORY -> (dataSource as LocationSettingsDataSource).settings.enabled.locationEnabled
                    LocationSettingsTriggerType.LOCATION_ENABLED_OPTIONAL -> true
                    LocationSettingsTriggerType.LOCATION_DISABLED_OPTIONAL -> true
                    LocationSettingsTriggerType.LOCATION_DISABLED_MANDATORY -> !(dataSource as LocationSettingsDataSource).settings.enabled.locationEnabled
                }
            }
            is LocationTriggerType -> {
                when (trigger) {
                    // LOCATION_EXPIRED is true exactly when isImproved(task) returns false for
                    // that call.
                    LocationTriggerType.LOCATION_HAS_IMPROVED -> (dataSource as LocationDataSource).isImproved(task)
                    LocationTriggerType.LOCATION_EXPIRED -> !(dataSource as LocationDataSource).isImproved(task)
                }
            }
            is NetworkConnectedTriggerType -> {
                // (0, 0) queries the cellular connection, (1, 1) the wifi connection
                val monitor = (dataSource as NetworkDataSource).monitor
                when (trigger) {
                    // CONNECTED needs either link connected, DISCONNECTED needs both disconnected;
                    // a link reporting any other state counts toward neither, so both conditions
                    // can be false at once.
                    NetworkConnectedTriggerType.CONNECTED -> monitor.getState(1, 1) == ConnectionState.CONNECTED || monitor.getState(0, 0) == ConnectionState.CONNECTED
                    NetworkConnectedTriggerType.DISCONNECTED -> monitor.getState(0, 0) == ConnectionState.DISCONNECTED && monitor.getState(1, 1) == ConnectionState.DISCONNECTED
                }
            }
            is NetworkGenerationTriggerType -> {
                val generationSource = dataSource as NetworkGenerationDataSource
                when (trigger) {
                    // Each connected and disconnected pair compares a reading of the current
                    // generation, so the disconnected form holds for every other generation value.
                    NetworkGenerationTriggerType.TWO_G_CONNECTED -> generationSource.telephonyProvider.networkGeneration() == NetworkGeneration.TWO_G
                    NetworkGenerationTriggerType.TWO_G_DISCONNECTED -> generationSource.telephonyProvider.networkGeneration() != NetworkGeneration.TWO_G
                    NetworkGenerationTriggerType.THREE_G_CONNECTED -> generationSource.telephonyProvider.networkGeneration() == NetworkGeneration.THREE_G
                    NetworkGenerationTriggerType.THREE_G_DISCONNECTED -> generationSource.telephonyProvider.networkGeneration() != NetworkGeneration.THREE_G
                    NetworkGenerationTriggerType.FOUR_G_CONNECTED -> generationSource.telephonyProvider.networkGeneration() == NetworkGeneration.FOUR_G
                    NetworkGenerationTriggerType.FOUR_G_DISCONNECTED -> generationSource.telephonyProvider.networkGeneration() != NetworkGeneration.FOUR_G
                    NetworkGenerationTriggerType.FIVE_G_CONNECTED -> generationSource.telephonyProvider.networkGeneration() == NetworkGeneration.FIVE_G
                    NetworkGenerationTriggerType.FIVE_G_DISCONNECTED -> generationSource.telephonyProvider.networkGeneration() != NetworkGeneration.FIVE_G
                    NetworkGenerationTriggerType.FIVE_G_AVAILABLE -> {
                        val telephonyProvider = generationSource.telephonyProvider
                        val networkType = telephonyProvider.networkType()
                        val nrStateResolver = telephonyProvider.nrStateResolver
                        val nrState = nrStateResolver.nrState()
                        // 5G counts as available when the NR state equals the NOT_RESTRICTED or
                        // the CONNECTED restriction value, or when the resolver maps the current
                        // network type to FIVE_G.
                        nrState == NetworkRestriction.NOT_RESTRICTED.value ||
                            nrState == NetworkRestriction.CONNECTED.value ||
                            nrStateResolver.generationFor(networkType) == NetworkGeneration.FIVE_G
                    }
                    // Delegates to the source's own mmWave check; the DISABLED variant is its
                    // negation.
                    NetworkGenerationTriggerType.FIVE_G_MMWAVE_ENABLED -> generationSource.isMmWaveEnabled()
                    NetworkGenerationTriggerType.FIVE_G_MMWAVE_DISABLED -> !generationSource.isMmWaveEnabled()
                    NetworkGenerationTriggerType.FIVE_G_STANDALONE_CONNECTED -> {
                        val telephonyProvider = generationSource.telephonyProvider
                        // Standalone needs the network type itself to be NR and the SDK to report
                        // NR support; the DISCONNECTED variant below negates the same expression.
                        telephonyProvider.networkType() == TelephonyManager.NETWORK_TYPE_NR && telephonyProvider.sdk.isNrSupported()
                    }
                    NetworkGenerationTriggerType.FIVE_G_STANDALONE_DISCONNECTED -> {
                        val telephonyProvider = generationSource.telephonyProvider
                        !(telephonyProvider.networkType() == TelephonyManager.NETWORK_TYPE_NR && telephonyProvider.sdk.isNrSupported())
                    }
                }
            }
            is PowerConnectedTriggerType -> {
                // Power, screen and Wi-Fi pairs each negate one reading from their source, so for
                // a given reading exactly one of each pair holds.
                if (trigger == PowerConnectedTriggerType.CONNECTED) {
                    (dataSource as DeviceDataSource).isPowerConnected()
                } else {
                    !(dataSource as DeviceDataSource).isPowerConnected()
                }
            }
            is ScreenStateTriggerType -> {
                if (trigger == ScreenStateTriggerType.SCREEN_ON) {
                    (dataSource as ScreenStateDataSource).isScreenOn()
                } else {
                    !(dataSource as ScreenStateDataSource).isScreenOn()
                }
            }
            is WifiOnTriggerType -> {
                if (trigger == WifiOnTriggerType.ON) {
                    (dataSource as WifiOnDataSource).monitor.wifiManager.isWifiEnabled
                } else {
                    !(dataSource as WifiOnDataSource).monitor.wifiManager.isWifiEnabled
                }
            }
            is TriggerEvent -> {
                // Foreground holds while the app is visible, background while it is not; the other
                // events hold whenever their source reports.
                when (trigger) {
                    TriggerEvent.APP_FOREGROUND -> (dataSource as AppLifecycleTrigger).appVisibilityRepository.appVisible
                    TriggerEvent.APP_BACKGROUND -> !(dataSource as AppLifecycleTrigger).appVisibilityRepository.appVisible
                    else -> true
                }
            }
            else -> true
        }
    }
}
