/*
 * Manages the SDK's runtime configuration in two forms. Static methods fetch a DSC document
 * through a cached TUDSCUpdateManager and write its values into the static configuration stores.
 * Instances copy those stores into final fields when they are constructed. A refresh goes from
 * downloadAndProcessDSC or restartAppWithNewConfig to setUpNATConfiguration, which reads the
 * "meta" and "nat" sections as flat string maps: the nat part passes through
 * parseOutNatConfigurationsAndInsert into inputConfigurationSettings, which supplies a default for
 * every absent value, and the meta part drives the automatic refresh schedule. SHOULD_AUTO_UPDATE,
 * SHOULD_AUTO_UPDATE_FREQ and updateQoSParams are process-wide shared state. An instance reflects
 * only what was stored before it was built, so a new one must be constructed after a DSC is
 * applied.
 */
package com.raltatia.sdk.framework;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TNAT_SDK_ConfigurationContainer {
	/**
	 * Whether the DSC is re-fetched on a timer. It starts from the static default and
	 * parseOutMetaConfigAndDSCRefresh rewrites it from meta "updateFrequency": it becomes false
	 * when that value is missing, empty, zero or unparsable, and true otherwise.
	 */
	static boolean SHOULD_AUTO_UPDATE;
	/**
	 * Refresh interval taken verbatim from meta "updateFrequency". It is reset to 0 only when that
	 * value is "0". When the value is missing or unparsable it is left as it was, so it can keep
	 * an earlier non-zero interval while SHOULD_AUTO_UPDATE is false.
	 */
	static long SHOULD_AUTO_UPDATE_FREQ;
	/**
	 * Log tag passed to every TNAT_SDK_Logger call in this class.
	 */
	private final static String TAG = "TNAT_SDK_ConfigurationContainer";
	/**
	 * Set to true at the start of each inputConfigurationSettings call, before any value is
	 * parsed, so it is true even when that call then returns false; no code in this class sets it
	 * back to false.
	 */
	static boolean updateQoSParams;

	/**
	 * Reads the same static field that SHOULD_AUTO_UPDATE_FREQ names, so it reports 0 after a meta
	 * "updateFrequency" of "0" and keeps reporting the earlier interval after a missing one.
	 */
	public static long getLastDSCUpdateFrequency() {
		return SHOULD_AUTO_UPDATE_FREQ;
	}

	/**
	 * Writes the shared interval; parseOutMetaConfigAndDSCRefresh calls it right after assigning
	 * the same field directly, so both paths leave the same value.
	 */
	private static void setLastDSCUpdateFrequency(long lastDSCUpdateFrequency) {
		SHOULD_AUTO_UPDATE_FREQ = lastDSCUpdateFrequency;
	}

	static {
		// Seeds the shared refresh settings from T_StaticDefaultValues when the class is first
		// loaded, so they hold defaults until a meta section has been parsed.
		SHOULD_AUTO_UPDATE_FREQ = T_StaticDefaultValues.shouldAutoUpdateFreq;
		SHOULD_AUTO_UPDATE = T_StaticDefaultValues.shouldAutoUpdate;
	}

	/**
	 * The only non-final instance field: the consent state read at construction, which
	 * isDeviceIDsCollectionEnabled compares against UNKNOWN and YES.
	 */
	TNAT_SDK_AutomationConfiguration.UserConsent collectionConsent;

	/**
	 * Like every final field below, this is fixed for the lifetime of the instance; a DSC applied
	 * later is only seen by a newly constructed container.
	 */
	final boolean enableCollectingWifiScans;
	final boolean dynamicConfigurationEnabled;
	final boolean exportTimerEnabled;
	/**
	 * Export period as last stored by inputConfigurationSettings; a DSC value of "0" stores 0 here
	 * and also switches the export timer off.
	 */
	final int exportFrequency;
	/**
	 * Start delay drawn once per instance by randomizeExportStartDelay from exportFrequency, so
	 * two containers built from the same settings usually hold different values.
	 */
	final int randomizedExportDelay;
	final boolean exportOnCellular;
	final boolean exportOnWifi;

	final boolean enableEthernetAsWiFi;
	final boolean enablePeriodicThroughputTest;
	final int periodicThroughputTestFrequency;
	final int periodicThroughputTestRandomizationFactor;
	final boolean enablePeriodicServerResponse;
	final int periodicServerResponseTestFrequency;
	final int periodicServerResponseTestRandomizationFactor;
	final boolean enableServerResponseTestOverCellular;
	final boolean enableThroughputTestOverCellular;
	final boolean enableThroughputTestOverWifi;
	final boolean enableServerResponseTestOverWifi;
	final boolean enableExportingLogsWithData;
	protected final boolean enableQoSTestOnConnectivityChange;
	protected final boolean enableQoSTestOnLocationChange;
	final boolean enablePassiveMode;
	final boolean enablePeriodicPassiveTest;
	final int periodicPassiveTestFrequency;
	final int periodicPassiveTestRandomizationFactor;
	/**
	 * Passive and response deltas are long, matching the Long.parseLong used when they are stored;
	 * the two throughput deltas below are int and are parsed with Integer.parseInt.
	 */
	final long minPassiveTestDelta;
	final long minResponseTestDelta;
	final int minCellularThroughputTestDelta;
	final int minWiFiThroughputTestDelta;
	final boolean turnOffBackgroundCollection;
	final int connectivityQoSTestDelta;
	final int dlTpPostDelay;
	final int ulTpPostDelay;
	final int srPostDelay;
	final boolean enableDltpDiagnosticAWS;
	final boolean enableUltpDiagnosticAWS;

	final int locationUpdateDistance;
	final int locationActiveUpdateTime;
	final int locationPassiveUpdateTime;
	final int locationUpdateTimeBackground;

	/**
	 * Request type as returned by TNAT_SDK_LocationConfiguration.getLocationType;
	 * inputConfigurationSettings stores it as an int priority, using the default type's priority
	 * when the DSC omits it.
	 */
	final TTNATLocationRequestType locationRequestType;
	final int minimumLocationAge;
	final int minimumLocationAccuracy;
	final int minimumHAILLocationAge;
	final int minimumHAILLocationAccuracy;
	final boolean useLocationAvailabilityFlag;
	final boolean useLocationAvailabilityFlagHAIL;

	final boolean runTestsOnPassiveLocationUpdate;
	final int locationTestTimeDelta;
	final int locationServerResponseTestDelta;
	final int locationThroughputTestDelta;

	/**
	 * Both limits are also handed to TUDBUtilityFunctions.setFileSizeLimits during construction,
	 * so building a container changes the database layer's limits.
	 */
	final long softFileLimit;
	final long hardFileLimit;

	final boolean enableCollectingSecondaryCellInfo;
	final boolean enableCollectingSCIOnPassive;
	final long secondaryCellTimeDelta;
	final boolean sciCollectOnlyRegisteredCells;
	final boolean sciAllowNullCellIdentifierInserts;
	final boolean enableCollectingInformationElements;
	final int informationElementsCount;
	final int informationElementsByteLimit;
	final boolean enableCollectingServiceStateWifi;
	final boolean enableCollectingServiceStateCellular;
	final boolean enableCollectingSecondaryCellChangeTrigger;

	final boolean icmpEnabled;
	final boolean enableTracerouteWithServerResponseTest;
	/**
	 * ICMP test server as stored by inputConfigurationSettings, which falls back to a fixed host
	 * name when the DSC gives none.
	 */
	final String icmptTestUrl;
	final int icmpTestCount;
	final int icmpTestSize;
	final int icmpTestPeriod;
	final String icmpTestArguments;
	final List<String> icmpServerList;
	final long icmpTimeout;
	final int icmpTracerouteMaxHopCount;
	final int icmpTracerouteNodeTimeout;
	final int icmpTracerouteTestPeriod;
	final int icmpTracerouteTestTimeout;
	final int icmpTracerouteTestCount;
	final int icmpTracerouteFirstCellularHop;
	final int icmpTracerouteFirstWiFiHop;
	final String icmpTracerouteIPv4Mask;
	final String icmpTracerouteIPv6Mask;
	final int icmpTracerouteIPMaskCount;

	final boolean isExoPlayerDASHAvailable;
	final boolean isExoPlayerHLSAvailable;
	final boolean enableVideoTestOnConnection;
	final boolean enableVideoTestOverCellular;
	final boolean enableVideoTestOverWifi;
	final boolean enablePeriodicVideoTest;
	final int periodicVideoTestFrequency;
	final List<TTQoSVideoConfig> videoTestsList;
	final int connectivityVideoTestDelta;
	final int minVideoCellularTestDelta;
	final int minVideoWiFiTestDelta;

	/**
	 * Quotas are read from the updater returned by TUDSCConfiguration.getATuUpdater, not from the
	 * values that inputConfigurationSettings stores.
	 */
	final long monthlyCellularQuota;
	final long monthlyWifiQuota;
	final long videoCellularMonthlyQuota;
	final long videoWifiMonthlyQuota;

	final String hailURL;
	final boolean hailWifiEnabled;
	final boolean hailCellularEnabled;
	final int hailWifiDelta;
	final int hailCellularDelta;
	final boolean hailStringParamReportingEnabled;
	/**
	 * Consulted by isDeviceIDsCollectionEnabled only while TNAT_INTERNAL_Globals holds a context;
	 * without one, consent is treated as required regardless of this value.
	 */
	final boolean isUserConsentRequired;
	final ArrayList<Double[]> optionalDataLocationFilter;
	final ArrayList<Double[]> collectionLocationFilter;
	final String videoLinkResolverServer;
	final String dscHash;
	final boolean enableDeviceID;
	final long tutFloorInstallInSeconds;
	/**
	 * Default test built from preferences and the current QoS stores. It is passed to
	 * getDynamicTestConfigurationList, which builds the dynamic tests against it.
	 */
	final TTQoSDynamicTestContainer defaultTestConfiguration;
	final List<TTQoSDynamicTestContainer> dynamicTestList;

	/**
	 * Foreground variants of the test deltas. When the DSC leaves one out,
	 * inputConfigurationSettings copies the matching background value into it.
	 */
	final int foregroundConnectivityQoSTestDelta;
	final int foregroundConnectivityVideoTestDelta;
	final int foregroundLocationServerResponseTestDelta;
	final int foregroundLocationThroughputTestDelta;
	final int foregroundLocationTestTimeDelta;
	final long foregroundMinPassiveTestDelta;
	final long foregroundMinResponseTestDelta;
	final int foregroundMinCellularThroughputTestDelta;
	final int foregroundMinWiFiThroughputTestDelta;
	final int foregroundMinVideoCellularTestDelta;
	final int foregroundMinVideoWiFiTestDelta;
	final int foregroundHailWiFiDelta;
	final int foregroundHailCellularDelta;
	final int locationDecimalPrecision;

	final boolean enableInternalAddressForWifiTraceroute;
	final boolean enableInternalAddressForCellularTraceroute;
	final long validTimeTolerance;

	final boolean enableHistoricals;
	final int samplingPeriod;
	final int numberOfEntriesPerTechnology;
	final int timestampRoundToSeconds;
	final int downloadThroughputRoundToKbps;
	final long transceivedBytesRoundToBytes;
	final boolean isReportRawUDPEnabled;

	/**
	 * Standby bucket tuning. The factors are parsed with Double.valueOf and default to 1.0; the
	 * inclusive bucket threshold defaults to 30.
	 */
	final boolean isAppStandByBucketDeltaFactorEnabled;
	final int inclusiveFavourableAppStandByBucket;
	final double unfavourableAppStandbyBucketDeltaFactor;
	final double favourableAppStandbyBucketDeltaFactor;

	/**
	 * Reads every setting from the static configuration stores and the DSC updater at this moment,
	 * so the instance is a snapshot. Construction also has side effects: it pushes the file size
	 * limits to TUDBUtilityFunctions and sets the first random video start time in
	 * TNAT_SDK_NetworkFilter. Several reads pass the context held by TNAT_INTERNAL_Globals.
	 */
	public TNAT_SDK_ConfigurationContainer() {
		this.collectionConsent = TNAT_SDK_AutomationConfiguration
				.wasCollectionConsentGiven();
		// Automation values come from static getters, so they are whatever was last stored, for
		// example by inputConfigurationSettings after a DSC was parsed.
		this.enableCollectingWifiScans = TNAT_SDK_AutomationConfiguration
				.isCollectingWifiScans();
		this.dynamicConfigurationEnabled = TNAT_SDK_AutomationConfiguration
				.isDynamicConfigurationEnabled();
		this.exportTimerEnabled = TNAT_SDK_AutomationConfiguration
				.isPeriodicExportEnabled();
		this.exportFrequency = TNAT_SDK_AutomationConfiguration
				.getPeriodicExportTimerFrequency();
		// exportFrequency must already be assigned here. A negative value gives nextInt a negative
		// bound inside randomizeExportStartDelay, which throws IllegalArgumentException and aborts
		// construction.
		this.randomizedExportDelay = randomizeExportStartDelay(exportFrequency);
		this.exportOnCellular = TNAT_SDK_AutomationConfiguration
				.isExportingOnCellular();
		this.exportOnWifi = TNAT_SDK_AutomationConfiguration.isExportingOnWifi();

		this.enableEthernetAsWiFi = TNAT_SDK_AutomationConfiguration
				.getEthernetAsWiFi();
		this.enablePeriodicThroughputTest = TNAT_SDK_AutomationConfiguration
				.isPeriodicThroughputTestEnabled();
		this.periodicThroughputTestFrequency = TNAT_SDK_AutomationConfiguration
				.getPeriodicThroughputFrequency();
		this.periodicThroughputTestRandomizationFactor = TNAT_SDK_AutomationConfiguration
				.getPeriodicThroughputTestRandomizationFactor();
		this.enablePeriodicServerResponse = TNAT_SDK_AutomationConfiguration
				.isPeriodicServerResponseTestEnabled();
		this.periodicServerResponseTestFrequency = TNAT_SDK_AutomationConfiguration
				.getServerResponseTestFrequency();
		this.periodicServerResponseTestRandomizationFactor = TNAT_SDK_AutomationConfiguration
				.getPeriodicServerResponseTestRandomizationFactor();
		this.enableServerResponseTestOverCellular = TNAT_SDK_AutomationConfiguration
				.isServerResponseTestOverCellularEnabled();
		this.enableThroughputTestOverCellular = TNAT_SDK_AutomationConfiguration
				.isThroughputOverCellularEnabled();
		this.enableThroughputTestOverWifi = TNAT_SDK_AutomationConfiguration
				.isThroughputOverWifiEnabled();
		this.enableServerResponseTestOverWifi = TNAT_SDK_AutomationConfiguration
				.isServerResponseTestOverWifiEnabled();
		this.enableExportingLogsWithData = TNAT_SDK_AutomationConfiguration
				.isExportingLogsWithData();
		this.enableQoSTestOnConnectivityChange = TNAT_SDK_AutomationConfiguration
				.isQoSTestOnConnectivityChangeEnabled();
		this.enableQoSTestOnLocationChange = TNAT_SDK_AutomationConfiguration
				.isQoSTestOnLocationChange();
		this.enablePassiveMode = TNAT_SDK_AutomationConfiguration
				.isPassiveModeEnabled();
		this.enablePeriodicPassiveTest = TNAT_SDK_AutomationConfiguration
				.isPeriodicPassiveTestEnabled();
		this.periodicPassiveTestFrequency = TNAT_SDK_AutomationConfiguration
				.getPeriodicPassiveTestFrequency();
		this.periodicPassiveTestRandomizationFactor = TNAT_SDK_AutomationConfiguration
				.getPeriodicPassiveTestRandomizationFactor();
		this.minPassiveTestDelta = TNAT_SDK_AutomationConfiguration
				.getMinPassiveTestDelta();
		this.minResponseTestDelta = TNAT_SDK_AutomationConfiguration
				.getMinResponseTestDelta();
		this.minCellularThroughputTestDelta = TNAT_SDK_AutomationConfiguration
				.getMinCellularThroughputTestDelta();
		this.minWiFiThroughputTestDelta = TNAT_SDK_AutomationConfiguration
				.getMinWifiThroughputTestDelta();
		this.turnOffBackgroundCollection = TNAT_SDK_AutomationConfiguration
				.getTurnOffBackgroundCollection();
		this.connectivityQoSTestDelta = TNAT_SDK_AutomationConfiguration
				.getConnectivityQoSTestDelta();
		this.dlTpPostDelay = TNAT_SDK_AutomationConfiguration
				.getDownloadTPPostDelay();
		this.ulTpPostDelay = TNAT_SDK_AutomationConfiguration
				.getUploadTPPostDelay();
		this.srPostDelay = TNAT_SDK_AutomationConfiguration
				.getServerResponsePostDelay();
		this.enableDltpDiagnosticAWS = TNAT_SDK_AutomationConfiguration.isDltpDiagnosticAWSEnabled();
		this.enableUltpDiagnosticAWS = TNAT_SDK_AutomationConfiguration.isUltpDiagnosticAWSEnabled();



		// Location values come from TNAT_SDK_LocationConfiguration, which
		// inputConfigurationSettings writes alongside the automation store.
		this.locationUpdateDistance = TNAT_SDK_LocationConfiguration
				.getLocationUpdateDistance();
		this.locationActiveUpdateTime = TNAT_SDK_LocationConfiguration
				.getLocationActiveUpdateTime();
		this.locationPassiveUpdateTime = TNAT_SDK_LocationConfiguration
				.getLocationPassiveUpdateTime();
		this.locationUpdateTimeBackground = TNAT_SDK_LocationConfiguration
				.getLocationUpdateTimeBackground();

		this.locationRequestType = TNAT_SDK_LocationConfiguration
				.getLocationType();
		this.minimumLocationAge = TNAT_SDK_LocationConfiguration
				.getMinimumLocationAge();
		this.minimumLocationAccuracy = TNAT_SDK_LocationConfiguration
				.getMinimumLocationAccuracy();

		this.minimumHAILLocationAge = TNAT_SDK_LocationConfiguration
				.getMinimumLocationAgeHAIL();
		this.minimumHAILLocationAccuracy = TNAT_SDK_LocationConfiguration
				.getMinimumLocationAccuracyHAIL();

		this.useLocationAvailabilityFlag = TNAT_SDK_LocationConfiguration
				.getUseLocationAvailabilityFlag();

		this.useLocationAvailabilityFlagHAIL = TNAT_SDK_LocationConfiguration
				.getUseLocationAvailabilityFlagHAIL();

		this.runTestsOnPassiveLocationUpdate = TNAT_SDK_LocationConfiguration
				.getRunTestsOnPassiveLocationUpdate();
		this.locationTestTimeDelta = TNAT_SDK_LocationConfiguration
				.getLocationTestTimeDelta();
		this.locationServerResponseTestDelta = TNAT_SDK_LocationConfiguration
				.getLocationServerResponseTestDelta();
		this.locationThroughputTestDelta = TNAT_SDK_LocationConfiguration
				.getLocationThroughputTestDelta();

		// Both limits are read before setFileSizeLimits is called below, so that call receives
		// this snapshot's values.
		this.softFileLimit = TNAT_SDK_SystemConfiguration
				.getSoftFileSizeLimitation();
		this.hardFileLimit = TNAT_SDK_SystemConfiguration
				.getHardFileSizeLimitation();
		this.enableCollectingSecondaryCellInfo = TNAT_SDK_AutomationConfiguration
				.isCollectingSCIEnabled();
		this.enableCollectingSCIOnPassive = TNAT_SDK_AutomationConfiguration
				.isCollectingSCIOnPassiveEnabled();
		this.secondaryCellTimeDelta = TNAT_SDK_AutomationConfiguration
				.getSecondaryCellTimeDelta();
		this.sciCollectOnlyRegisteredCells = TNAT_SDK_AutomationConfiguration
				.getSciCollectOnlyRegisteredCells();
		this.sciAllowNullCellIdentifierInserts = TNAT_SDK_AutomationConfiguration
				.getSciAllowNullCellIdentifierInserts();

		this.enableCollectingInformationElements = TNAT_SDK_AutomationConfiguration
				.enableCollectingInformationElements();
		this.informationElementsCount = TNAT_SDK_AutomationConfiguration
				.getInformationElementsCount();
		this.informationElementsByteLimit = TNAT_SDK_AutomationConfiguration
				.getInformationElementsByteLimit();

		this.enableCollectingServiceStateWifi = TNAT_SDK_AutomationConfiguration
				.enableCollectingServiceStateWifi();
		this.enableCollectingServiceStateCellular = TNAT_SDK_AutomationConfiguration
				.enableCollectingServiceStateCellular();
		this.enableCollectingSecondaryCellChangeTrigger = TNAT_SDK_AutomationConfiguration
				.enableCollectingSecondaryCellChangeTrigger();

		// Runs on every construction, so the database layer adopts the soft and hard limits of the
		// most recently built container.
		TUDBUtilityFunctions.setFileSizeLimits(softFileLimit, hardFileLimit);

		// inputConfigurationSettings stores the ICMP server list as JSON text; getICMPServerList
		// turns it back into the list kept in icmpServerList.
		this.icmpEnabled = TNAT_SDK_AutomationConfiguration.isICMPEnabled();
		this.enableTracerouteWithServerResponseTest = TNAT_SDK_AutomationConfiguration.isTracerouteEnabled();
		this.icmptTestUrl = TNAT_SDK_AutomationConfiguration
				.getICMPTestServer();
		this.icmpTestCount = TNAT_SDK_AutomationConfiguration.getICMPTestCount();
		this.icmpTestSize = TNAT_SDK_AutomationConfiguration.getICMPTestSize();
		this.icmpTestPeriod = TNAT_SDK_AutomationConfiguration
				.getICMPTestPeriod();
		this.icmpTestArguments = TNAT_SDK_AutomationConfiguration
				.getICMPTestArgument();
		this.icmpServerList = TNAT_SDK_AutomationConfiguration
				.getICMPServerList();
		this.icmpTimeout = TNAT_SDK_AutomationConfiguration
				.getICMPTimeoutInSeconds();

		this.icmpTracerouteMaxHopCount = TNAT_SDK_AutomationConfiguration
				.getICMPTracerouteMaxHopCount();
		this.icmpTracerouteNodeTimeout = TNAT_SDK_AutomationConfiguration
				.getICMPTracerouteNodeTimeout();
		this.icmpTracerouteTestPeriod = TNAT_SDK_AutomationConfiguration
				.getICMPTracerouteTestPeriod();
		this.icmpTracerouteTestTimeout = TNAT_SDK_AutomationConfiguration
				.getICMPTracerouteTestTimeout();
		this.icmpTracerouteTestCount = TNAT_SDK_AutomationConfiguration
				.getICMPTracerouteTestCount();
		this.icmpTracerouteFirstCellularHop = TNAT_SDK_AutomationConfiguration
				.getICMPTracerouteFirstCellularHop();
		this.icmpTracerouteFirstWiFiHop = TNAT_SDK_AutomationConfiguration
				.getICMPTracerouteFirstWiFiHop();
		this.icmpTracerouteIPv4Mask = TNAT_SDK_AutomationConfiguration
				.getICMPTracerouteIPv4Mask();
		this.icmpTracerouteIPv6Mask = TNAT_SDK_AutomationConfiguration
				.getICMPTracerouteIPv6Mask();
		this.icmpTracerouteIPMaskCount = TNAT_SDK_AutomationConfiguration
				.getICMPTracerouteIPMaskHopCount();

		// DASH and HLS support are probed by class name only when the ExoPlayer library as a whole
		// is present; otherwise both flags stay false without any further lookups.
		boolean isExoPlayerAvailable = TUUtilityFunctions.isExoPlayerLibraryAvailable();
		this.isExoPlayerDASHAvailable = isExoPlayerAvailable && TUUtilityFunctions.isExoPlayerLibAvailable("com.google.android.exoplayer2.source.dash.DashMediaSource");
		this.isExoPlayerHLSAvailable = isExoPlayerAvailable && TUUtilityFunctions.isExoPlayerLibAvailable("com.google.android.exoplayer2.source.hls.HlsMediaSource");

		this.enableVideoTestOnConnection = TNAT_SDK_AutomationConfiguration
				.isVideoOnConnectionEnabled();
		this.enableVideoTestOverCellular = TNAT_SDK_AutomationConfiguration
				.isVideoOnCellularEnabled();
		this.enableVideoTestOverWifi = TNAT_SDK_AutomationConfiguration
				.isVideoOnWiFiEnabled();
		this.enablePeriodicVideoTest = TNAT_SDK_AutomationConfiguration
				.isPeriodicVideoTestEnabled();
		this.periodicVideoTestFrequency = TNAT_SDK_AutomationConfiguration
				.getPeriodicVideoTestFrequency();
		this.videoTestsList = TNAT_SDK_AutomationConfiguration
				.getVideoTestList();
		this.connectivityVideoTestDelta = TNAT_SDK_AutomationConfiguration
				.getConnectivityVideoTestDelta();
		this.minVideoCellularTestDelta = TNAT_SDK_AutomationConfiguration
				.getMinVideoCellularTestDelta();
		this.minVideoWiFiTestDelta = TNAT_SDK_AutomationConfiguration
				.getMinVideoWifiTestDelta();

		// Uses the two minimum video deltas assigned just above, so those assignments must stay
		// before this call.
		TNAT_SDK_NetworkFilter.setFirstRandomVideoStartTime(TNAT_INTERNAL_Globals.getContext(), minVideoCellularTestDelta, minVideoWiFiTestDelta);


		// Quotas, HAIL settings, location filters and device ID settings come from the updater
		// that TUDSCConfiguration.getATuUpdater returns. It is fetched anew for each field, always
		// with the global context.
		this.monthlyCellularQuota = TUDSCConfiguration.getATuUpdater(TNAT_INTERNAL_Globals.getContext()).getMobileMonthlyQuota();
		this.monthlyWifiQuota = TUDSCConfiguration.getATuUpdater(TNAT_INTERNAL_Globals.getContext()).getWifiMonthlyQuota();
		this.videoCellularMonthlyQuota = TUDSCConfiguration.getATuUpdater(TNAT_INTERNAL_Globals.getContext()).getVideoMobileMonthlyQuota();
		this.videoWifiMonthlyQuota = TUDSCConfiguration.getATuUpdater(TNAT_INTERNAL_Globals.getContext()).getVideoWifiMonthlyQuota();

		this.hailURL = TUDSCConfiguration.getATuUpdater(TNAT_INTERNAL_Globals.getContext()).getHailURL();
		this.hailWifiEnabled = TUDSCConfiguration.getATuUpdater(TNAT_INTERNAL_Globals.getContext()).getHailWifiEnabled();
		this.hailCellularEnabled = TUDSCConfiguration.getATuUpdater(TNAT_INTERNAL_Globals.getContext()).getHailCellEnabled();
		this.hailWifiDelta = TUDSCConfiguration.getATuUpdater(TNAT_INTERNAL_Globals.getContext()).getHailWiFiDelta();
		this.hailCellularDelta = TUDSCConfiguration.getATuUpdater(TNAT_INTERNAL_Globals.getContext()).getHailCellDelta();
		this.hailStringParamReportingEnabled = TUDSCConfiguration.getATuUpdater(TNAT_INTERNAL_Globals.getContext()).getHailStringParamReporting();
		this.isUserConsentRequired = TUDSCConfiguration.getATuUpdater(TNAT_INTERNAL_Globals.getContext()).isUserConsentRequired();
		this.optionalDataLocationFilter = TUDSCConfiguration.getATuUpdater(TNAT_INTERNAL_Globals.getContext()).getOptionalDataLocationFilter();
		this.collectionLocationFilter = TUDSCConfiguration.getATuUpdater(TNAT_INTERNAL_Globals.getContext()).getEnableCollectionLocationFilter();
		this.videoLinkResolverServer = TUDSCConfiguration.getATuUpdater(TNAT_INTERNAL_Globals.getContext()).getLatestVideoLinkRetrievalUrl();
		// The hash is taken from TUConfiguration rather than from the updater used by the
		// neighbouring fields.
		this.dscHash = TUConfiguration.getLastDSCHash(TNAT_INTERNAL_Globals.getContext());
		this.enableDeviceID = TUDSCConfiguration.getATuUpdater(TNAT_INTERNAL_Globals.getContext()).getEnableDeviceId();
		this.tutFloorInstallInSeconds = TUDSCConfiguration.getATuUpdater(TNAT_INTERNAL_Globals.getContext()).getTutFloorInstallInSeconds();

		// getDefaultTestFromPreference reads dlTpPostDelay, ulTpPostDelay and srPostDelay from
		// this object, so those fields must be assigned before this line; moved below it, the
		// method would see them as 0.
		this.defaultTestConfiguration = getDefaultTestFromPreference();

		// Each dynamic test is built against the default container from the previous line, so this
		// assignment must follow it.
		this.dynamicTestList = TNAT_SDK_AutomationConfiguration.getDynamicTestConfigurationList(defaultTestConfiguration);

		// Foreground deltas are read from the stores, where inputConfigurationSettings has already
		// replaced each missing one with its background value.
		this.foregroundConnectivityQoSTestDelta = TNAT_SDK_AutomationConfiguration.getForegroundConnectivityQoSTestDelta();
		this.foregroundConnectivityVideoTestDelta = TNAT_SDK_AutomationConfiguration.getForegroundConnectivityVideoTestDelta();
		this.foregroundLocationServerResponseTestDelta = TNAT_SDK_LocationConfiguration.getForegroundLocationServerResponseTestDelta();
		this.foregroundLocationThroughputTestDelta = TNAT_SDK_LocationConfiguration.getForegroundLocationThroughputTestDelta();
		this.foregroundLocationTestTimeDelta = TNAT_SDK_LocationConfiguration.getForegroundLocationTestTimeDelta();

		this.foregroundMinPassiveTestDelta = TNAT_SDK_AutomationConfiguration.getForegroundMinPassiveTestDelta();
		this.foregroundMinResponseTestDelta = TNAT_SDK_AutomationConfiguration.getForegroundMinResponseTestDelta();

		this.foregroundMinCellularThroughputTestDelta = TNAT_SDK_AutomationConfiguration.getForegroundMinCellularThroughputTestDelta();
		this.foregroundMinWiFiThroughputTestDelta = TNAT_SDK_AutomationConfiguration.getForegroundMinWiFiThroughputTestDelta();

		this.foregroundMinVideoCellularTestDelta = TNAT_SDK_AutomationConfiguration.getForegroundMinVideoCellularTestDelta();
		this.foregroundMinVideoWiFiTestDelta = TNAT_SDK_AutomationConfiguration.getForegroundMinVideoWiFiTestDelta();

		this.foregroundHailWiFiDelta = TUDSCConfiguration.getATuUpdater(TNAT_INTERNAL_Globals.getContext()).getForegroundHailWiFiDelta();
		this.foregroundHailCellularDelta = TUDSCConfiguration.getATuUpdater(TNAT_INTERNAL_Globals.getContext()).getForegroundHailCellDelta();


		this.locationDecimalPrecision = TUDSCConfiguration.getATuUpdater(TNAT_INTERNAL_Globals.getContext()).getLocationDecimalPrecision();
		this.enableInternalAddressForWifiTraceroute = TUDSCConfiguration.getATuUpdater(TNAT_INTERNAL_Globals.getContext()).getTutEnableInternalAddressForWifiTraceroute();
		this.enableInternalAddressForCellularTraceroute = TUDSCConfiguration.getATuUpdater(TNAT_INTERNAL_Globals.getContext()).getTutEnableInternalAddressForCellularTraceroute();

		this.validTimeTolerance = TUDSCConfiguration.getATuUpdater(TNAT_INTERNAL_Globals.getContext()).getValidTimeTolerance();

		// Historical sampling and rounding values default from T_StaticDefaultValues getters when
		// the DSC lacks them; isReportRawUDPEnabled is set by parseDiagnosticsConfig.
		this.enableHistoricals = TNAT_SDK_AutomationConfiguration.getHistoricalsEnabled();
		this.samplingPeriod = TNAT_SDK_AutomationConfiguration.getSamplingPeriod();
		this.numberOfEntriesPerTechnology = TNAT_SDK_AutomationConfiguration.getNumberOfEntriesPerTechnology();
		this.timestampRoundToSeconds = TNAT_SDK_AutomationConfiguration.getTimestampRoundToSeconds();
		this.downloadThroughputRoundToKbps = TNAT_SDK_AutomationConfiguration.getDownloadThroughputRoundToKbps();
		this.transceivedBytesRoundToBytes = TNAT_SDK_AutomationConfiguration.getTransceivedBytesRoundToBytes();
		this.isReportRawUDPEnabled = TNAT_SDK_AutomationConfiguration.isReportRawUDPEnabled();

		this.isAppStandByBucketDeltaFactorEnabled = TNAT_SDK_AutomationConfiguration.isAppStandByBucketDeltaFactorEnabled();
		this.inclusiveFavourableAppStandByBucket = TNAT_SDK_AutomationConfiguration.getInclusiveFavourableAppStandByBucket();
		this.unfavourableAppStandbyBucketDeltaFactor = TNAT_SDK_AutomationConfiguration.getUnfavourableAppStandbyBucketDeltaFactor();
		this.favourableAppStandbyBucketDeltaFactor = TNAT_SDK_AutomationConfiguration.getFavourableAppStandbyBucketDeltaFactor();
	}

	/**
	 * Sends a local broadcast through TUBroadcastManager with the global context, carrying whether
	 * a new DSC was applied. setUpNATConfiguration sends false when the signature check finds
	 * nothing new and true after storing the values.
	 */
	public static void broadcastNewDSCIn(boolean success) {
		Intent intent = new Intent();
		intent.setAction(T_StaticDefaultValues.getNewDscProcessedAction());
		intent.putExtra(T_StaticDefaultValues.getNewDSCProcessedExtra(),
				success);
		TUBroadcastManager.getInstance(TNAT_INTERNAL_Globals.getContext())
				.sendBroadcast(intent);
	}

	/**
	 * Chooses between a queued path and an immediate path. When the SDK is initialized and
	 * initialization is not disabled, a TNAT_SDK_DSC_Pull is appended to the network queue.
	 * Otherwise setUpNATConfiguration runs on the calling thread, with isInitialized as its
	 * signature-check flag and false as its own isInitialized, and its result is returned.
	 */
	public static boolean downloadAndProcessDSC(Context context, boolean isInitialized,
			boolean isLateConfig, boolean isDisabledInit) {
		TNAT_SDK_Logger.i(TAG, "DOWNLOAD AND PROCESS DSC");
		if (isInitialized && !isDisabledInit) {
			TNAT_SDK_DSC_Pull pull = new TNAT_SDK_DSC_Pull(context, true,
					isLateConfig);
			TUNetworkQueue_Controller.addToEndOfQueue(pull,
					"_DSC");
			// true here only confirms that the pull was queued; whether a new DSC arrives is not
			// known yet.
			return true;
		} else {
			// Reached when isInitialized is false, or when it is true and isDisabledInit is also
			// true. Only in the second case is the signature compared, so a first setup never
			// fails because the signature is unchanged.
			return setUpNATConfiguration(context, isInitialized, isLateConfig,
					false);
		}
	}

	/**
	 * Looks up the JSON text stored under key ("meta" or "nat" in this class) and flattens its
	 * top-level members into strings. Returns null when nothing is stored, when the text is empty,
	 * or when parsing throws. The error is logged and not rethrown, so callers handle all three
	 * cases the same way.
	 */
	public static Map<String, String> getConfigurationForDeployment(
			TUDSCUpdateManager updateManager, String key) {
		try {
			String strConfig = updateManager.getConfigurationJSON(key);
			if (strConfig != null && !strConfig.equals("")) {
				JSONObject config = new JSONObject(strConfig);
				return getKeysFromJson(config);
			}
			return null;
		} catch (Exception e) {
			TNAT_SDK_Logger
					.e(
							TAG,
							"get configuration for deployment  error1   ",
							e);
			return null;
		}
	}

	/**
	 * Builds the default test container from the values that inputConfigurationSettings saved to
	 * preferences and from the current filter and QoS stores. It uses the fixed minimum throughput
	 * delta, a monthly quota of 0 and the uid "default". The three post delays are taken from this
	 * instance's fields, not from the stores.
	 */
	private TTQoSDynamicTestContainer getDefaultTestFromPreference() {
		String configQosTestServers = TUConfiguration.getValueFromPreferenceKey(TNAT_INTERNAL_Globals.getContext(), "QTServers");
		// Stays an empty object when the stored QTServers text is null, empty, or not valid JSON,
		// so a corrupt preference yields a container with no servers instead of an exception.
		JSONObject qosTestServers = new JSONObject();
		if (configQosTestServers != null && !configQosTestServers.equals("")) {
			try {
				qosTestServers = new JSONObject(configQosTestServers);
			} catch (Exception e) {
				qosTestServers = new JSONObject();
			}
		}

		String downloadURLKey = TUConfiguration.getValueFromPreferenceKey(TNAT_INTERNAL_Globals.getContext(), "DownloadURL");
		// Only null falls back to the static default; a stored empty string is used as it is. The
		// same rule applies to the three preference keys below.
		downloadURLKey = (downloadURLKey == null) ? T_StaticDefaultValues.getDownloadUrl() : downloadURLKey;

		String uploadURLKey = TUConfiguration.getValueFromPreferenceKey(TNAT_INTERNAL_Globals.getContext(), "UploadURL");
		uploadURLKey = (uploadURLKey == null) ? T_StaticDefaultValues.getUploadUrl() : uploadURLKey;

		// This is the same key that inputConfigurationSettings writes the upload HTTP method
		// under, and "PUT" is the fallback in both places.
		String uploadHTTPMethodKey = TUConfiguration.getValueFromPreferenceKey(TNAT_INTERNAL_Globals.getContext(), "tut_test_13");
		uploadHTTPMethodKey = (uploadHTTPMethodKey == null) ? "PUT" : uploadHTTPMethodKey;

		String serverResponseURLKey = TUConfiguration.getValueFromPreferenceKey(TNAT_INTERNAL_Globals.getContext(), "ServerResponseURL");
		serverResponseURLKey = (serverResponseURLKey == null) ? T_StaticDefaultValues.getServerUrl() : serverResponseURLKey;

		return new TTQoSDynamicTestContainer(TNAT_SDK_AutomationConfiguration.getMCCMNCTestFilter(),
									  TNAT_SDK_AutomationConfiguration.getMCCCountryTestFilter(),
									  TNAT_SDK_AutomationConfiguration.getSSIDTestFilter(),
									  TNAT_SDK_AutomationConfiguration.getLocationFilter(),
									  TNAT_SDK_AutomationConfiguration.getNetworkTypeFilter(),
									  TNAT_SDK_QOS_Configuration.getTestSize(),
									  TNAT_SDK_QOS_Configuration.getThroughputTestDownloadTimeout(),
									  TNAT_SDK_QOS_Configuration.getThroughputTestUploadTimeout(),
									  T_StaticDefaultValues.DEFAULT_MIN_THROUGHPUT_DELTA,
									  0,
				"default",
									  qosTestServers,
									  downloadURLKey,
									  uploadURLKey,
									  uploadHTTPMethodKey,
									  serverResponseURLKey,
									  TNAT_SDK_QOS_Configuration.getServerResponseTestPacketSize(),
									  TNAT_SDK_QOS_Configuration.getNumberOfServerResponseTestPackets(),
									  TNAT_SDK_QOS_Configuration.getServerResponseTestTimeout(),
									  TNAT_SDK_QOS_Configuration.getServerResponseTestPacketDelay(),
									  dlTpPostDelay,
									  ulTpPostDelay,
									  srPostDelay,
									  TNAT_SDK_AutomationConfiguration.getUploadThroughputTestUrlSuffixRange(),
									  TNAT_SDK_AutomationConfiguration.getDltpMonitorCollectionRate(),
									  TNAT_SDK_AutomationConfiguration.getUltpMonitorCollectionRate());
	}

	/**
	 * Copies only the top-level members of jsonObject into a map of strings. Android's org.json
	 * getString turns nested objects and arrays into their JSON text and numbers into text such as
	 * "30". That is why callers re-parse entries such as "qos" or "config" with new JSONObject and
	 * parse numbers again. An empty object yields an empty map.
	 */
	public static Map<String, String> getKeysFromJson(JSONObject jsonObject)
			throws JSONException {
		Map<String, String> map = new HashMap<>();
		Iterator<String> iter = jsonObject.keys();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = jsonObject.getString(key);
			map.put(key, value);
		}
		return map;
	}

	/**
	 * Returns the last valid signature of the shared update manager, creating the manager first if
	 * the globals hold none; it never triggers a refresh.
	 */
	public static String getSignature() {
		return getUpdateManager(TNAT_INTERNAL_Globals.getContext(), false,
				false).getLastValidSignature();
	}

	/**
	 * Builds one dynamic test from an entry whose "config" and "conditions" members hold JSON
	 * objects. Every key missing from them is taken from defaultSetting, and so is every value
	 * when a member is absent; the post delays always come from defaultSetting. Returns null when
	 * both members are exactly "{}" or when anything throws, for example a present key whose value
	 * has the wrong type for getInt or getJSONArray.
	 */
	public static TTQoSDynamicTestContainer getTestContainerFromConfiguration(JSONObject container, String uid, TTQoSDynamicTestContainer defaultSetting) {

		try {
			Map<String, String> containerKeys = getKeysFromJson(container);

			String configuration = containerKeys.get("config");
			String conditions = containerKeys.get("conditions");

			// Only the exact text "{}" counts as empty. An entry with one empty member and one
			// missing member still produces a container made entirely of defaults.
			if (configuration != null && conditions != null && configuration.equals("{}")
					&& conditions.equals("{}"))
				return null;

			ArrayList mccmncTestFilter, mccCountryTestFilter, ssidTestFilter, locationFilter;
			ArrayList<Integer> networkTypeFilter;
			long minThroughputTestDelta, monthlyQuota;
			// Each condition key overrides the default on its own. For example, conditions
			// {"tutMonthlyQuota":500} keep every default filter and set only the quota to 500.
			if (conditions != null) {
				JSONObject jsonConditions = new JSONObject(conditions);
				mccmncTestFilter = (jsonConditions.has("mccmncTestFilter")) ?
						TUUtilityFunctions.getArrayFromJSONString(jsonConditions.getJSONArray("mccmncTestFilter")) :
						defaultSetting.getMccmncTestFilter();
				mccCountryTestFilter = (jsonConditions.has("mccTestFilter")) ?
						TUUtilityFunctions.getArrayFromJSONString(jsonConditions.getJSONArray("mccTestFilter")) :
						defaultSetting.getMccCountryTestFilter();
				ssidTestFilter = (jsonConditions.has("ssidTestFilter")) ?
						TUUtilityFunctions.getArrayFromJSONString(jsonConditions.getJSONArray("ssidTestFilter")) :
						defaultSetting.getSsidTestFilter();
				locationFilter = (jsonConditions.has("locationFilter")) ?
						TUUtilityFunctions.getLocationArrayFromJSONString(jsonConditions.getJSONArray("locationFilter")) :
						defaultSetting.getLocationFilter();
				networkTypeFilter = (jsonConditions.has("networkTypeFilter")) ?
						TUUtilityFunctions.getListOfIntsFromJSONArray(jsonConditions.getJSONArray("networkTypeFilter")) :
						defaultSetting.getNetworkTypeFilter();
				minThroughputTestDelta = (jsonConditions.has("minThroughputTestDelta")) ?
						jsonConditions.getLong("minThroughputTestDelta") :
						defaultSetting.getMinThroughputTestDelta();
				monthlyQuota = (jsonConditions.has("tutMonthlyQuota")) ?
						jsonConditions.getLong("tutMonthlyQuota") :
						defaultSetting.getMonthlyQuota();
			} else {
				mccmncTestFilter = defaultSetting.getMccmncTestFilter();
				mccCountryTestFilter = defaultSetting.getMccCountryTestFilter();
				ssidTestFilter = defaultSetting.getSsidTestFilter();
				locationFilter = defaultSetting.getLocationFilter();
				minThroughputTestDelta = defaultSetting.getMinThroughputTestDelta();
				monthlyQuota = defaultSetting.getMonthlyQuota();
				networkTypeFilter = defaultSetting.getNetworkTypeFilter();
			}

			TTQoSTestSize testSize;
			int downloadTimeout, uploadTimeout;
			JSONObject qtServerName;
			String downloadThroughputTestUrl;
			String uploadThroughputTestUrl;
			String uploadHttpMethod;
			String qosServerResponseTestUrl;
			int serverResponseTestPacketSize, numberOfServerResponseTestPackets, serverResponseTestTimeout, packetDelay, downloadMonitorCollectionRate, uploadMonitorCollectionRate;
			// Starts as a fresh object so that, when "qtServers" is given, put can fill it and
			// return it as {"qtServers":[...]}, the same shape that inputConfigurationSettings
			// stores under QTServers.
			qtServerName = new JSONObject();
			int uploadIPSuffixRange;

			if (configuration != null) {
				JSONObject jsonConfiguration = new JSONObject(configuration);
				testSize = (jsonConfiguration.has("throughputTestSize")) ?
						TTQoSTestSize.getTestSizeFromInt(jsonConfiguration.getInt("throughputTestSize")) :
						defaultSetting.getThroughputTestSize();
				downloadTimeout = (jsonConfiguration.has("throughputTestDownloadTimeout")) ?
						jsonConfiguration.getInt("throughputTestDownloadTimeout") :
						defaultSetting.getThroughputTestDownloadTimeout();
				uploadTimeout = (jsonConfiguration.has("throughputTestUploadTimeout")) ?
						jsonConfiguration.getInt("throughputTestUploadTimeout") :
						defaultSetting.getThroughputTestUploadTimeout();
				JSONArray servers = (jsonConfiguration.has("qtServers")) ?
						jsonConfiguration.getJSONArray("qtServers") :
						null;
				qtServerName = (servers != null) ?
						qtServerName.put("qtServers", servers) :
						defaultSetting.getQtServers();
				downloadThroughputTestUrl = (jsonConfiguration.has("downloadThroughputTestUrl")) ?
						jsonConfiguration.getString("downloadThroughputTestUrl") :
						defaultSetting.getDownloadThroughputURL();
				uploadThroughputTestUrl = (jsonConfiguration.has("uploadThroughputTestUrl")) ?
						jsonConfiguration.getString("uploadThroughputTestUrl") :
						defaultSetting.getUploadThroughputURL();
				uploadHttpMethod = (jsonConfiguration.has("uploadHttpMethod")) ?
						jsonConfiguration.getString("uploadHttpMethod") :
						defaultSetting.getUploadHttpMethod();
				uploadIPSuffixRange = (jsonConfiguration.has("uploadThroughputTestUrlSuffixRange")) ?
						jsonConfiguration.getInt("uploadThroughputTestUrlSuffixRange") :
						defaultSetting.getUploadThroughputTestURLSuffixRange();
				qosServerResponseTestUrl = (jsonConfiguration.has("qosServerResponseTestUrl")) ?
						jsonConfiguration.getString("qosServerResponseTestUrl") :
						defaultSetting.getQosServerResponseTestUrl();
				serverResponseTestPacketSize = (jsonConfiguration.has("serverResponseTestPacketSize")) ?
						jsonConfiguration.getInt("serverResponseTestPacketSize") :
						defaultSetting.getServerResponseTestPacketSize();
				numberOfServerResponseTestPackets = (jsonConfiguration.has("numberOfServerResponseTestPackets")) ?
						jsonConfiguration.getInt("numberOfServerResponseTestPackets") :
						defaultSetting.getNumberOfServerResponseTestPackets();
				serverResponseTestTimeout = (jsonConfiguration.has("serverResponseTestTimeout")) ?
						jsonConfiguration.getInt("serverResponseTestTimeout") :
						defaultSetting.getServerResponseTestTimeout();
				packetDelay = (jsonConfiguration.has("serverResponseTestPacketDelay")) ?
						jsonConfiguration.getInt("serverResponseTestPacketDelay") :
						defaultSetting.getServerResponsePacketDelay();
				downloadMonitorCollectionRate = (jsonConfiguration.has("downloadMonitorCollectionRate")) ?
						jsonConfiguration.getInt("downloadMonitorCollectionRate") :
						defaultSetting.getDownloadMonitorCollectionRate();
				uploadMonitorCollectionRate = (jsonConfiguration.has("uploadMonitorCollectionRate")) ?
						jsonConfiguration.getInt("uploadMonitorCollectionRate") :
						defaultSetting.getUploadMonitorCollectionRate();
			} else {
				testSize = defaultSetting.getThroughputTestSize();
				downloadTimeout = defaultSetting.getThroughputTestDownloadTimeout();
				uploadTimeout = defaultSetting.getThroughputTestUploadTimeout();
				qtServerName = defaultSetting.getQtServers();
				downloadThroughputTestUrl = defaultSetting.getDownloadThroughputURL();
				uploadThroughputTestUrl = defaultSetting.getUploadThroughputURL();
				uploadHttpMethod = defaultSetting.getUploadHttpMethod();
				qosServerResponseTestUrl = defaultSetting.getQosServerResponseTestUrl();
				serverResponseTestPacketSize = defaultSetting.getServerResponseTestPacketSize();
				numberOfServerResponseTestPackets = defaultSetting.getNumberOfServerResponseTestPackets();
				serverResponseTestTimeout = defaultSetting.getServerResponseTestTimeout();
				packetDelay = defaultSetting.getServerResponsePacketDelay();
				uploadIPSuffixRange = defaultSetting.getUploadThroughputTestURLSuffixRange();
				downloadMonitorCollectionRate = defaultSetting.getDownloadMonitorCollectionRate();
				uploadMonitorCollectionRate = defaultSetting.getUploadMonitorCollectionRate();
			}

			// Argument order must match the TTQoSDynamicTestContainer constructor: uid follows the
			// monthly quota. The three post delays come from defaultSetting because a dynamic
			// entry cannot override them here.
			return new TTQoSDynamicTestContainer(mccmncTestFilter, mccCountryTestFilter, ssidTestFilter, locationFilter, networkTypeFilter,
					testSize, downloadTimeout, uploadTimeout, minThroughputTestDelta, monthlyQuota, uid, qtServerName, downloadThroughputTestUrl, uploadThroughputTestUrl,
					uploadHttpMethod, qosServerResponseTestUrl, serverResponseTestPacketSize, numberOfServerResponseTestPackets, serverResponseTestTimeout, packetDelay, defaultSetting.getDlTpPostDelay(), defaultSetting.getUlTpPostDelay(),
					defaultSetting.getSrPostDelay(), uploadIPSuffixRange, downloadMonitorCollectionRate, uploadMonitorCollectionRate);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns the process-wide TUDSCUpdateManager kept in TNAT_INTERNAL_Globals, creating and
	 * storing it on first use with the given context. With doRefresh true, it calls
	 * refreshConfiguration only once the current time is past the manager's last expiry time;
	 * otherwise the cached configuration is returned untouched.
	 */
	public static TUDSCUpdateManager getUpdateManager(Context context,
			boolean doRefresh, boolean isLateConfig) {
		TUDSCUpdateManager updateManager = TNAT_INTERNAL_Globals
				.getDSCUpdateManager();
		if (updateManager == null) {
			updateManager = new TUDSCUpdateManager(context);
			TNAT_INTERNAL_Globals.setDSCUpdateManager(updateManager);
		}
		if (doRefresh) {
			// Date.after is strict, so a check made exactly at the expiry instant does not
			// refresh.
			if ((new Date()).after(updateManager.getLastExpiryTime())) {
				updateManager.refreshConfiguration(isLateConfig);
			}
		}
		return updateManager;
	}

	/**
	 * Stores the given configuration values, using defaults where a value is null.
	 * @param connectivityQoSTestDelta
	 * @param connectivityVideoTestDelta
	 * @param ethernetAsWiFi
	 * @param periodicServerResponseTestEnabled
	 * @param periodicThroughputTestEnabled
	 * @param qosTestOnConnectivityChange
	 * @param throughputTestOverCellular
	 * @param serverResponseTestOverCellular
	 * @param dltpDiagnosticAWS
	 * @param ultpDiagnosticAWS
	 * @param collectingWifiScans
	 * @param collectingSecondaryCellInfo
	 * @param collectingSCIOnPassive
	 * @param secondaryCellTimeDelta
	 * @param sciCollectOnlyRegisteredCells
	 * @param sciAllowNullCellIdentifierInserts
	 * @param collectingInformationElements
	 * @param informationElementsCount
	 * @param informationElementsByteLimit
	 * @param collectingServiceStateWifi
	 * @param collectingServiceStateCellular
	 * @param collectingSecondaryCellChangeTrigger
	 * @param exportFrequency
	 * @param exportOnCellular
	 * @param exportOnWifi
	 * @param locationUpdateDistance
	 * @param locationActiveUpdateTime
	 * @param locationPassiveUpdateTime
	 * @param locationUpdateTimeBackground
	 * @param locationType
	 * @param minimumLocationAge
	 * @param minimumLocationAccuracy
	 * @param minimumHAILLocationAge
	 * @param minimumHAILLocationAccuracy
	 * @param useLocationAvailabilityFlag
	 * @param useLocationAvailabilityFlagHAIL
	 * @param runTestsOnPassiveLocationUpdate
	 * @param locationServerResponseTestDelta
	 * @param locationThroughputTestDelta
	 * @param locationTestTimeDelta
	 * @param serverResponseTestFrequency
	 * @param periodicServerResponseTestRandomizationFactor
	 * @param periodicThroughputTestFrequency
	 * @param periodicThroughputTestRandomizationFactor
	 * @param softFileLimit
	 * @param hardFileLimit
	 * @param enableAppStandbyBucketDeltaFactor
	 * @param inclusiveFavourableAppStandByBucket
	 * @param unfavourableAppStandbyBucketDeltaFactor
	 * @param favourableAppStandbyBucketDeltaFactor
	 * @param qosNumberOfServerResponseTestPackets
	 * @param qosServerResponseTestPacketSize
	 * @param qosServerResponseTestTimeout
	 * @param qosThroughputTestDownloadTimeout
	 * @param qosTestSize
	 * @param qosThroughputTestUploadTimeout
	 * @param serverResponseUrl
	 * @param downloadUrl
	 * @param uploadUrl
	 * @param uploadHttpMethod
	 * @param tutConfigQOSTestServers
	 * @param passiveModeEnabled
	 * @param qosTestOnLocationChange
	 * @param exportLogsWithData
	 * @param ssidList
	 * @param mccmncList
	 * @param mccList
	 * @param locationFilter
	 * @param networkTypeFilter
	 * @param minPassiveTestDeltaInSeconds
	 * @param minResponseTestDeltaInSeconds
	 * @param throughputOverWifiEnabled
	 * @param serverResponseTestOverWifiEnabled
	 * @param qosServerResponsePacketDelay
	 * @param icmpEnabled
	 * @param tracerouteEnabled
	 * @param icmpTestServer
	 * @param icmpTestCount
	 * @param icmpTestSize
	 * @param icmpTestPeriod
	 * @param icmpTimeoutInSeconds
	 * @param icmpTestArguments
	 * @param icmpTracerouteNodeTimeout
	 * @param icmpTracerouteMaxHopCount
	 * @param icmpTracerouteTestPeriod
	 * @param icmpTracerouteTestTimeout
	 * @param icmpTracerouteTestCount
	 * @param icmpTracerouteFirstCellularHop
	 * @param icmpTracerouteFirstWiFiHop
	 * @param icmpTestServerList
	 * @param icmpTracerouteIPv4Mask
	 * @param icmpTracerouteIPv6Mask
	 * @param icmpTracerouteIPMaskCount
	 * @param videoTestOnConnectionEnabled
	 * @param videoTestOverWifiEnabled
	 * @param videoTestOverCellularEnabled
	 * @param periodicVideoTestEnabled
	 * @param periodicVideoTestFrequency
	 * @param videoStreamErrorLimit
	 * @param videoTestsList
	 * @param videoMCCCountryTestFilter
	 * @param videoMCCMNCTestFilter
	 * @param videoSSIDTestFilter
	 * @param videoNetworkTypeFilter
	 * @param videoLocationFilter
	 * @param dynamicTestConfig
	 * @param downloadTPPostDelay
	 * @param uploadTPPostDelay
	 * @param serverResponsePostDelay
	 * @param minCellularThroughputTestDeltaInSeconds
	 * @param minWiFiThroughputTestDeltaInSeconds
	 * @param minVideoCellularTestDeltaInSeconds
	 * @param minVideoWiFiTestDeltaInSeconds
	 * @param turnOffBackgroundCollection
	 * @param uploadIPSuffixRange
	 * @param periodicPassiveTestEnabled
	 * @param periodicPassiveTestFrequencyInSeconds
	 * @param periodicPassiveTestRandomizationFactor
	 * @param foregroundConnectivityQoSTestDelta
	 * @param foregroundConnectivityVideoTestDelta
	 * @param foregroundLocationServerResponseTestDelta
	 * @param foregroundLocationThroughputTestDelta
	 * @param foregroundLocationTestTimeDelta
	 * @param foregroundMinPassiveTestDelta
	 * @param foregroundMinResponseTestDelta
	 * @param foregroundMinCellularThroughputTestDelta
	 * @param foregroundMinWiFiThroughputTestDelta
	 * @param foregroundMinVideoCellularTestDelta
	 * @param foregroundMinVideoWiFiTestDelta
	 * @param dltpMonitorCollectionRate
	 * @param ultpMonitorCollectionRate
	 * @param historicalsEnabled
	 * @param samplingPeriod
	 * @param numberOfEntriesPerTechnology
	 * @param timestampRoundToSeconds
	 * @param downloadThroughputRoundToKbps
	 * @param transceivedBytesRoundToBytes
	 * @param diagnostics
	 * @return true if all values were stored, false if one could not be parsed
	 */
	public static boolean inputConfigurationSettings(
			String connectivityQoSTestDelta,
			String connectivityVideoTestDelta,
			String ethernetAsWiFi,
			String periodicServerResponseTestEnabled,
			String periodicThroughputTestEnabled,
			String qosTestOnConnectivityChange,
			String throughputTestOverCellular,
			String serverResponseTestOverCellular,
			String dltpDiagnosticAWS,
			String ultpDiagnosticAWS,
			String collectingWifiScans,
			String collectingSecondaryCellInfo,
			String collectingSCIOnPassive,
			String secondaryCellTimeDelta,
			String sciCollectOnlyRegisteredCells,
			String sciAllowNullCellIdentifierInserts,
			String collectingInformationElements,
			String informationElementsCount,
			String informationElementsByteLimit,
			String collectingServiceStateWifi,
			String collectingServiceStateCellular,
			String collectingSecondaryCellChangeTrigger,
			String exportFrequency,
			String exportOnCellular,
			String exportOnWifi,
			String locationUpdateDistance,
			String locationActiveUpdateTime,
			String locationPassiveUpdateTime,
			String locationUpdateTimeBackground,
			String locationType,
			String minimumLocationAge,
			String minimumLocationAccuracy,
			String minimumHAILLocationAge,
			String minimumHAILLocationAccuracy,
			String useLocationAvailabilityFlag,
			String useLocationAvailabilityFlagHAIL,
			String runTestsOnPassiveLocationUpdate,
			String locationServerResponseTestDelta,
			String locationThroughputTestDelta,
			String locationTestTimeDelta,String serverResponseTestFrequency,
			String periodicServerResponseTestRandomizationFactor,
			String periodicThroughputTestFrequency,
			String periodicThroughputTestRandomizationFactor,
			String softFileLimit,
			String hardFileLimit,
			String enableAppStandbyBucketDeltaFactor,
			String inclusiveFavourableAppStandByBucket,
			String unfavourableAppStandbyBucketDeltaFactor,
			String favourableAppStandbyBucketDeltaFactor,
			String qosNumberOfServerResponseTestPackets,
			String qosServerResponseTestPacketSize,
			String qosServerResponseTestTimeout,
			String qosThroughputTestDownloadTimeout,
			String qosTestSize,
			String qosThroughputTestUploadTimeout,
			String serverResponseUrl,
			String downloadUrl,
			String uploadUrl,
			String uploadHttpMethod,
			JSONArray tutConfigQOSTestServers,
			String passiveModeEnabled,
			String qosTestOnLocationChange,
			String exportLogsWithData,
			JSONArray ssidList,
			JSONArray mccmncList,
			JSONArray mccList,
			JSONArray locationFilter,
			JSONArray networkTypeFilter,
			String minPassiveTestDeltaInSeconds,
			String minResponseTestDeltaInSeconds,
			String throughputOverWifiEnabled,
			String serverResponseTestOverWifiEnabled,
			String qosServerResponsePacketDelay,
			String icmpEnabled,
			String tracerouteEnabled,
			String icmpTestServer,
			String icmpTestCount,
			String icmpTestSize,
			String icmpTestPeriod,
			String icmpTimeoutInSeconds,
			String icmpTestArguments,
			String icmpTracerouteNodeTimeout,
			String icmpTracerouteMaxHopCount,
			String icmpTracerouteTestPeriod,
			String icmpTracerouteTestTimeout,
			String icmpTracerouteTestCount,
			String icmpTracerouteFirstCellularHop,
			String icmpTracerouteFirstWiFiHop,
			JSONArray icmpTestServerList,
			String icmpTracerouteIPv4Mask,
			String icmpTracerouteIPv6Mask,
			String icmpTracerouteIPMaskCount,
			String videoTestOnConnectionEnabled,
			String videoTestOverWifiEnabled,
			String videoTestOverCellularEnabled,
			String periodicVideoTestEnabled,
			String periodicVideoTestFrequency,
			String videoStreamErrorLimit,
			JSONArray videoTestsList,
			JSONArray videoMCCCountryTestFilter,
			JSONArray videoMCCMNCTestFilter,
			JSONArray videoSSIDTestFilter,
			JSONArray videoNetworkTypeFilter,
			JSONArray videoLocationFilter,
			String dynamicTestConfig,
			String downloadTPPostDelay,
			String uploadTPPostDelay,
			String serverResponsePostDelay,
			String minCellularThroughputTestDeltaInSeconds,
			String minWiFiThroughputTestDeltaInSeconds,
			String minVideoCellularTestDeltaInSeconds,
			String minVideoWiFiTestDeltaInSeconds,
			String turnOffBackgroundCollection,
			String uploadIPSuffixRange,
			String periodicPassiveTestEnabled,
			String periodicPassiveTestFrequencyInSeconds,
			String periodicPassiveTestRandomizationFactor,
			String foregroundConnectivityQoSTestDelta,
			String foregroundConnectivityVideoTestDelta,
			String foregroundLocationServerResponseTestDelta,
			String foregroundLocationThroughputTestDelta,
			String foregroundLocationTestTimeDelta,
			String foregroundMinPassiveTestDelta,
			String foregroundMinResponseTestDelta,
			String foregroundMinCellularThroughputTestDelta,
			String foregroundMinWiFiThroughputTestDelta,
			String foregroundMinVideoCellularTestDelta,
			String foregroundMinVideoWiFiTestDelta,
			String dltpMonitorCollectionRate,
			String ultpMonitorCollectionRate,
			String historicalsEnabled,
			String samplingPeriod,
			String numberOfEntriesPerTechnology,
			String timestampRoundToSeconds,
			String downloadThroughputRoundToKbps,
			String transceivedBytesRoundToBytes,
			String diagnostics){
		// Every value follows one rule: null selects a default, anything else is parsed and
		// stored. The first value that fails to parse throws out of this block. Settings applied
		// before it stay stored, and those after it keep their previous values.
		try {
			updateQoSParams = true;

			// Booleans go through Boolean.parseBoolean, which never throws: any text other than
			// "true" in any letter case, such as "1" or "yes", stores false.
			if (turnOffBackgroundCollection != null)
				TNAT_SDK_AutomationConfiguration.setTurnOffBackgroundCollection(Boolean.parseBoolean(turnOffBackgroundCollection));
			else
				TNAT_SDK_AutomationConfiguration.setTurnOffBackgroundCollection(false);

			// This is the only value here where an empty string counts as missing. For the other
			// numeric values, an empty string reaches the parser and fails the whole call.
			if (uploadIPSuffixRange != null && !uploadIPSuffixRange.isEmpty())
				TNAT_SDK_AutomationConfiguration.setUploadThroughputTestUrlSuffixRange(Integer.parseInt(uploadIPSuffixRange));
			else
				TNAT_SDK_AutomationConfiguration.setUploadThroughputTestUrlSuffixRange(T_StaticDefaultValues.getUploadThroughputUrlSuffixRange());

			// Both monitor collection rates come from the "qos" object; when that object is
			// absent, they take the getter defaults from T_StaticDefaultValues.
			if (dltpMonitorCollectionRate != null)
				TNAT_SDK_AutomationConfiguration.setDltpMonitorCollectionRate(Integer.parseInt(dltpMonitorCollectionRate));
			else
				TNAT_SDK_AutomationConfiguration.setDltpMonitorCollectionRate(T_StaticDefaultValues.getDltpMonitorCollectionRate());

			if (ultpMonitorCollectionRate != null)
				TNAT_SDK_AutomationConfiguration.setUltpMonitorCollectionRate(Integer.parseInt(ultpMonitorCollectionRate));
			else
				TNAT_SDK_AutomationConfiguration.setUltpMonitorCollectionRate(T_StaticDefaultValues.getUltpMonitorCollectionRate());

			if (ethernetAsWiFi != null)
				TNAT_SDK_AutomationConfiguration.setEthernetAsWiFi(Boolean
						.parseBoolean(ethernetAsWiFi));
			else
				TNAT_SDK_AutomationConfiguration.setEthernetAsWiFi(false);

			if (passiveModeEnabled != null)
				TNAT_SDK_AutomationConfiguration.setPassiveModeEnabled(Boolean
						.parseBoolean(passiveModeEnabled));
			else
				TNAT_SDK_AutomationConfiguration
						.setPassiveModeEnabled(T_StaticDefaultValues.enablePassiveMode);

			if (periodicPassiveTestEnabled != null)
				TNAT_SDK_AutomationConfiguration
						.setPeriodicPassiveTestEnabled(Boolean
								.parseBoolean(periodicPassiveTestEnabled));
			else
				TNAT_SDK_AutomationConfiguration
						.setPeriodicPassiveTestEnabled(T_StaticDefaultValues.enablePeriodicPassiveTest);

			// The frequency and randomization factor are parsed as int, so a value such as "30.5"
			// throws NumberFormatException and the method returns false.
			if (periodicPassiveTestFrequencyInSeconds != null)
				TNAT_SDK_AutomationConfiguration
						.setPeriodicPassiveTestFrequency(Integer
								.parseInt(periodicPassiveTestFrequencyInSeconds));
			else
				TNAT_SDK_AutomationConfiguration.setPeriodicPassiveTestFrequency(30);

			// A missing randomization factor stores 0, for passive, throughput and server response
			// tests alike.
			if (periodicPassiveTestRandomizationFactor != null)
				TNAT_SDK_AutomationConfiguration.setPeriodicPassiveTestRandomizationFactor(Integer.parseInt(periodicPassiveTestRandomizationFactor));
			else
				TNAT_SDK_AutomationConfiguration.setPeriodicPassiveTestRandomizationFactor(0);

			if (qosTestOnLocationChange != null)
				TNAT_SDK_AutomationConfiguration
						.setQoSTestOnLocationChange(Boolean
								.parseBoolean(qosTestOnLocationChange));
			else
				TNAT_SDK_AutomationConfiguration
						.setQoSTestOnLocationChange(T_StaticDefaultValues.enableQoSTestOnLocationChange);

			// The periodic server response test, the periodic throughput test and the
			// connectivity-change test default to enabled when the DSC omits them. The per-network
			// test and diagnostic flags below default to disabled.
			if (periodicServerResponseTestEnabled != null)
				TNAT_SDK_AutomationConfiguration
						.enablePeriodicServerResponseTest(Boolean
								.parseBoolean(periodicServerResponseTestEnabled));
			else
				TNAT_SDK_AutomationConfiguration
						.enablePeriodicServerResponseTest(true);

			if (periodicThroughputTestEnabled != null)
				TNAT_SDK_AutomationConfiguration.enablePeriodicThroughputTest(Boolean
						.parseBoolean(periodicThroughputTestEnabled));
			else
				TNAT_SDK_AutomationConfiguration.enablePeriodicThroughputTest(true);

			// QoS Test On Connectivity Change
			if (qosTestOnConnectivityChange != null)
				TNAT_SDK_AutomationConfiguration
						.enableQoSTestOnConnectivityChange(Boolean
								.parseBoolean(qosTestOnConnectivityChange));
			else
				TNAT_SDK_AutomationConfiguration.enableQoSTestOnConnectivityChange(true);

			if (throughputTestOverCellular != null)
				TNAT_SDK_AutomationConfiguration
						.enableThroughputTestOverCellular(Boolean
								.parseBoolean(throughputTestOverCellular));
			else
				TNAT_SDK_AutomationConfiguration
						.enableThroughputTestOverCellular(false);

			if (serverResponseTestOverCellular != null)
				TNAT_SDK_AutomationConfiguration
						.enableServerResponseTestOverCellular(Boolean
								.parseBoolean(serverResponseTestOverCellular));
			else
				TNAT_SDK_AutomationConfiguration
						.enableServerResponseTestOverCellular(false);

			if (dltpDiagnosticAWS != null)
				TNAT_SDK_AutomationConfiguration
						.enableDltpDiagnosticAWS(Boolean
								.parseBoolean(dltpDiagnosticAWS));
			else
				TNAT_SDK_AutomationConfiguration
						.enableDltpDiagnosticAWS(false);

			if (ultpDiagnosticAWS != null)
				TNAT_SDK_AutomationConfiguration
						.enableUltpDiagnosticAWS(Boolean
								.parseBoolean(ultpDiagnosticAWS));
			else
				TNAT_SDK_AutomationConfiguration
						.enableUltpDiagnosticAWS(false);

			if (throughputOverWifiEnabled != null)
				TNAT_SDK_AutomationConfiguration
						.enableThroughputTestOverWifi(Boolean
								.parseBoolean(throughputOverWifiEnabled));
			else
				TNAT_SDK_AutomationConfiguration
						.enableThroughputTestOverWifi(false);

			if (serverResponseTestOverWifiEnabled != null)
				TNAT_SDK_AutomationConfiguration
						.enableServerResponseTestOverWifi(Boolean
								.parseBoolean(serverResponseTestOverWifiEnabled));
			else
				TNAT_SDK_AutomationConfiguration
						.enableServerResponseTestOverWifi(false);

			if (exportLogsWithData != null)
				TNAT_SDK_AutomationConfiguration
						.enableExportingLogsWithData(Boolean
								.parseBoolean(exportLogsWithData));
			else
				TNAT_SDK_AutomationConfiguration
						.enableExportingLogsWithData(T_StaticDefaultValues.exportLogsWithData);

			if (collectingWifiScans != null)
				TNAT_SDK_AutomationConfiguration.enableCollectingWifiScans(Boolean
						.parseBoolean(collectingWifiScans));
			else
				TNAT_SDK_AutomationConfiguration.enableCollectingWifiScans(false);

			// Secondary cell info collection and null cell identifier inserts default to true;
			// every other switch and count in this group defaults to false or 0.
			if (collectingSecondaryCellInfo != null)
				TNAT_SDK_AutomationConfiguration.setEnableCollectingSecondaryCellInfo(Boolean
						.parseBoolean(collectingSecondaryCellInfo));
			else
				TNAT_SDK_AutomationConfiguration.setEnableCollectingSecondaryCellInfo(true);

			if (collectingSCIOnPassive != null)
				TNAT_SDK_AutomationConfiguration.setEnableCollectingSCIOnPassive(Boolean
						.parseBoolean(collectingSCIOnPassive));
			else
				TNAT_SDK_AutomationConfiguration.setEnableCollectingSCIOnPassive(false);

			// Parsed as long, so values beyond the int range are accepted here, unlike the counts
			// below.
			if (secondaryCellTimeDelta != null)
				TNAT_SDK_AutomationConfiguration.setSecondaryCellTimeDelta(Long
						.parseLong(secondaryCellTimeDelta));
			else
				TNAT_SDK_AutomationConfiguration.setSecondaryCellTimeDelta(0);

			if (sciCollectOnlyRegisteredCells != null)
				TNAT_SDK_AutomationConfiguration.setSciCollectOnlyRegisteredCells(Boolean
						.parseBoolean(sciCollectOnlyRegisteredCells));
			else
				TNAT_SDK_AutomationConfiguration.setSciCollectOnlyRegisteredCells(false);

			if (sciAllowNullCellIdentifierInserts != null)
				TNAT_SDK_AutomationConfiguration.setSciAllowNullCellIdentifierInserts(Boolean
						.parseBoolean(sciAllowNullCellIdentifierInserts));
			else
				TNAT_SDK_AutomationConfiguration.setSciAllowNullCellIdentifierInserts(true);

			if (collectingInformationElements != null)
				TNAT_SDK_AutomationConfiguration.setEnableCollectingInformationElements(Boolean
						.parseBoolean(collectingInformationElements));
			else
				TNAT_SDK_AutomationConfiguration.setEnableCollectingInformationElements(false);

			// A missing count or byte limit stores 0.
			if (informationElementsCount != null)
				TNAT_SDK_AutomationConfiguration.setInformationElementsCount(Integer
						.parseInt(informationElementsCount));
			else
				TNAT_SDK_AutomationConfiguration.setInformationElementsCount(0);

			if (informationElementsByteLimit != null)
				TNAT_SDK_AutomationConfiguration.setInformationElementsByteLimit(Integer
						.parseInt(informationElementsByteLimit));
			else
				TNAT_SDK_AutomationConfiguration.setInformationElementsByteLimit(0);

			if (collectingServiceStateWifi != null)
				TNAT_SDK_AutomationConfiguration.setEnableCollectingServiceStateWifi(Boolean
						.parseBoolean(collectingServiceStateWifi));
			else
				TNAT_SDK_AutomationConfiguration.setEnableCollectingServiceStateWifi(false);

			if (collectingServiceStateCellular != null)
				TNAT_SDK_AutomationConfiguration.setEnableCollectingServiceStateCellular(Boolean
						.parseBoolean(collectingServiceStateCellular));
			else
				TNAT_SDK_AutomationConfiguration.setEnableCollectingServiceStateCellular(false);

			if (collectingSecondaryCellChangeTrigger != null)
				TNAT_SDK_AutomationConfiguration.setEnableCollectingSecondaryCellChangeTrigger(Boolean
						.parseBoolean(collectingSecondaryCellChangeTrigger));
			else
				TNAT_SDK_AutomationConfiguration.setEnableCollectingSecondaryCellChangeTrigger(false);

			// The enabled flag is derived by comparing text before parsing. "0" disables the timer
			// and stores 0; any other text enables it. So "00" enables the timer with a frequency
			// of 0, and "abc" enables it and then fails at parseInt. When the key is missing, only
			// the frequency is reset to 1440 and the enabled flag keeps its previous value.
			if (exportFrequency != null) {
				boolean exportTimerEnabled;
				int exportTimerFrequency;
				if (exportFrequency.equals("0")) {
					exportTimerEnabled = false;
				} else {
					exportTimerEnabled = true;
				}
				TNAT_SDK_AutomationConfiguration
						.enablePeriodicExport(exportTimerEnabled);
				exportTimerFrequency = Integer.parseInt(exportFrequency);
				TNAT_SDK_AutomationConfiguration
						.setPeriodicExportTimerFrequency(exportTimerFrequency);
			} else
				TNAT_SDK_AutomationConfiguration
						.setPeriodicExportTimerFrequency(1440);

			// Both export network flags default from T_StaticDefaultValues rather than from
			// literals.
			if (exportOnCellular != null)
				TNAT_SDK_AutomationConfiguration.exportOnCellular(Boolean.parseBoolean(exportOnCellular));
			else
				TNAT_SDK_AutomationConfiguration.exportOnCellular(T_StaticDefaultValues.exportOnCellular);

			if (exportOnWifi != null)
				TNAT_SDK_AutomationConfiguration.exportOnWifi(Boolean.parseBoolean(exportOnWifi));
			else
				TNAT_SDK_AutomationConfiguration.exportOnWifi(T_StaticDefaultValues.exportOnWifi);

			//Filter
			if (ssidList == null || ssidList.isNull(0)
					|| ssidList.length() == 0) {
				// Defaults apply when the array is missing, empty, or its first element is JSON
				// null. For example, [null,"home"] falls back to the default list, while ["home"]
				// is converted by getArrayFromJSONString in the else branch. The MCC-MNC, MCC,
				// network type and location filters below use the same test.
				TNAT_SDK_AutomationConfiguration
						.setSSIDTestFilter(T_StaticDefaultValues.ssidTestFilter);
			} else {
				ArrayList ssids = TUUtilityFunctions
						.getArrayFromJSONString(ssidList);
				TNAT_SDK_AutomationConfiguration.setSSIDTestFilter(ssids);
			}

			if (mccmncList == null || mccmncList.isNull(0)
					|| mccmncList.length() == 0) {
				TNAT_SDK_AutomationConfiguration
						.setMCCMNCTestFilter(T_StaticDefaultValues.mccmncTestFilter);
			} else {
				ArrayList mccmncTestFilter = TUUtilityFunctions
						.getArrayFromJSONString(mccmncList);
				TNAT_SDK_AutomationConfiguration
						.setMCCMNCTestFilter(mccmncTestFilter);
			}

			if (mccList == null || mccList.isNull(0) || mccList.length() == 0) {
				TNAT_SDK_AutomationConfiguration
						.setMCCCountryTestFilter(T_StaticDefaultValues.mccCountryTestFilter);
			} else {
				ArrayList mccTestFilter = TUUtilityFunctions
						.getArrayFromJSONString(mccList);
				TNAT_SDK_AutomationConfiguration
						.setMCCCountryTestFilter(mccTestFilter);
			}

			// Network types are converted here with getArrayFromJSONString, whereas
			// getTestContainerFromConfiguration converts the same key with
			// getListOfIntsFromJSONArray.
			if (networkTypeFilter == null || networkTypeFilter.isNull(0)
					|| networkTypeFilter.length() == 0) {
				TNAT_SDK_AutomationConfiguration
						.setNetworkTypeFilter(T_StaticDefaultValues.networkTypeFilterList);
			} else {
				ArrayList networkTypeFilterList = TUUtilityFunctions
						.getArrayFromJSONString(networkTypeFilter);
				TNAT_SDK_AutomationConfiguration
						.setNetworkTypeFilter(networkTypeFilterList);
			}

			if (locationFilter == null || locationFilter.isNull(0)
					|| locationFilter.length() == 0) {
				TNAT_SDK_AutomationConfiguration
						.setLocationFilter(T_StaticDefaultValues.locationFilter);
			} else {
				ArrayList locationFilterList = TUUtilityFunctions
						.getLocationArrayFromJSONString(locationFilter);
				TNAT_SDK_AutomationConfiguration.setLocationFilter(locationFilterList);
			}

			// Passive and response deltas are parsed as long and the throughput deltas as int.
			// Missing throughput deltas share DEFAULT_MIN_THROUGHPUT_DELTA, the constant that
			// getDefaultTestFromPreference also uses.
			if (minPassiveTestDeltaInSeconds != null) {
				TNAT_SDK_AutomationConfiguration.setMinPassiveTestDelta(Long
						.parseLong(minPassiveTestDeltaInSeconds));
			} else {
				TNAT_SDK_AutomationConfiguration
						.setMinPassiveTestDelta(T_StaticDefaultValues.minPassiveTestDeltaInSeconds);
			}
			if (minResponseTestDeltaInSeconds != null) {
				TNAT_SDK_AutomationConfiguration.setMinResponseTestDelta(Long
						.parseLong(minResponseTestDeltaInSeconds));
			} else {
				TNAT_SDK_AutomationConfiguration
						.setMinResponseTestDelta(T_StaticDefaultValues.minResponseTestDeltaInSeconds);
			}
			if (minCellularThroughputTestDeltaInSeconds != null) {
				TNAT_SDK_AutomationConfiguration.setMinCellularThroughputTestDelta(Integer.parseInt(minCellularThroughputTestDeltaInSeconds));
			} else {
				TNAT_SDK_AutomationConfiguration.setMinCellularThroughputTestDelta(T_StaticDefaultValues.DEFAULT_MIN_THROUGHPUT_DELTA);
			}
			if (minWiFiThroughputTestDeltaInSeconds != null) {
				TNAT_SDK_AutomationConfiguration.setMinWifiThroughputTestDelta(Integer.parseInt(minWiFiThroughputTestDeltaInSeconds));
			} else {
				TNAT_SDK_AutomationConfiguration.setMinWifiThroughputTestDelta(T_StaticDefaultValues.DEFAULT_MIN_THROUGHPUT_DELTA);
			}

			// A missing connectivity delta uses DEFAULT_CONNECTIVITY_QOS_DELTA; the foreground
			// copy made later in this method falls back to whatever is stored here.
			if (connectivityQoSTestDelta != null) {
				TNAT_SDK_AutomationConfiguration.setConnectivityQoSTestDelta(Integer.parseInt(connectivityQoSTestDelta));
			} else {
				TNAT_SDK_AutomationConfiguration.setConnectivityQoSTestDelta(T_StaticDefaultValues.DEFAULT_CONNECTIVITY_QOS_DELTA);
			}

			// The three post delays default to 0. A container reads them into its fields and
			// passes them into the default test and, through it, into every dynamic test.
			if (downloadTPPostDelay != null) {
				TNAT_SDK_AutomationConfiguration.setDownloadTPPostDelay(Integer.parseInt(downloadTPPostDelay));
			} else {
				TNAT_SDK_AutomationConfiguration.setDownloadTPPostDelay(0);
			}

			if (uploadTPPostDelay != null) {
				TNAT_SDK_AutomationConfiguration.setUploadTPPostDelay(Integer.parseInt(uploadTPPostDelay));
			} else {
				TNAT_SDK_AutomationConfiguration.setUploadTPPostDelay(0);
			}

			if (serverResponsePostDelay != null) {
				TNAT_SDK_AutomationConfiguration.setServerResponsePostDelay(Integer.parseInt(serverResponsePostDelay));
			} else {
				TNAT_SDK_AutomationConfiguration.setServerResponsePostDelay(0);
			}



			// Periodic test frequencies are whole numbers; a missing throughput frequency stores
			// 300 and a missing server response frequency stores 60.
			if (periodicThroughputTestFrequency != null) {
				TNAT_SDK_AutomationConfiguration.setPeriodicThroughputFrequency(Integer.parseInt(periodicThroughputTestFrequency));
			} else {
				TNAT_SDK_AutomationConfiguration.setPeriodicThroughputFrequency(300);
			}

			if (periodicThroughputTestRandomizationFactor != null) {
				TNAT_SDK_AutomationConfiguration.setPeriodicThroughputTestRandomizationFactor(Integer.parseInt(periodicThroughputTestRandomizationFactor));
			} else {
				TNAT_SDK_AutomationConfiguration.setPeriodicThroughputTestRandomizationFactor(0);
			}

			if (periodicServerResponseTestRandomizationFactor != null) {
				TNAT_SDK_AutomationConfiguration.setPeriodicServerResponseTestRandomizationFactor(Integer.parseInt(periodicServerResponseTestRandomizationFactor));
			} else {
				TNAT_SDK_AutomationConfiguration.setPeriodicServerResponseTestRandomizationFactor(0);
			}

			if (serverResponseTestFrequency != null) {
				TNAT_SDK_AutomationConfiguration.setServerResponseTestFrequency(Integer.parseInt(serverResponseTestFrequency));
			} else {
				TNAT_SDK_AutomationConfiguration.setServerResponseTestFrequency(60);
			}

			//Update Location Configuration
			if (locationUpdateDistance != null) {
				TNAT_SDK_LocationConfiguration.setLocationUpdateDistance(Integer.parseInt(locationUpdateDistance));
			} else {
				TNAT_SDK_LocationConfiguration.setLocationUpdateDistance(30);
			}

			if (locationActiveUpdateTime != null) {
				TNAT_SDK_LocationConfiguration.setLocationActiveUpdateTime(Integer.parseInt(locationActiveUpdateTime));
			} else {
				TNAT_SDK_LocationConfiguration.setLocationActiveUpdateTime(20);
			}

			if (locationPassiveUpdateTime != null) {
				TNAT_SDK_LocationConfiguration.setLocationPassiveUpdateTime(Integer.parseInt(locationPassiveUpdateTime));
			} else {
				TNAT_SDK_LocationConfiguration.setLocationPassiveUpdateTime(10);
			}

			if (locationUpdateTimeBackground != null) {
				TNAT_SDK_LocationConfiguration.setLocationUpdateTimeBackground(Integer.parseInt(locationUpdateTimeBackground));
			} else {
				TNAT_SDK_LocationConfiguration.setLocationUpdateTimeBackground(900);
			}

			// locationType is an int priority. When it is missing, the priority of the default
			// request type is stored, so both paths store a number of the same kind.
			if (locationType != null) {
				TNAT_SDK_LocationConfiguration.setLocationType(Integer.parseInt(locationType));
			} else {
				TNAT_SDK_LocationConfiguration.setLocationType(T_StaticDefaultValues.locationType.getPriority());
			}

			// The same null-or-parse rule in compact form, with defaults from
			// T_StaticDefaultValues. Ages and accuracies must be whole numbers: "25.0" fails the
			// call.
			TNAT_SDK_LocationConfiguration.setMinimumLocationAge((minimumLocationAge != null) ? Integer.parseInt(minimumLocationAge) : T_StaticDefaultValues.minimumLocationAge);
			TNAT_SDK_LocationConfiguration.setMinimumLocationAccuracy((minimumLocationAccuracy != null) ? Integer.parseInt(minimumLocationAccuracy) : T_StaticDefaultValues.minimumLocationAccuracy);
			TNAT_SDK_LocationConfiguration.setMinimumLocationAgeHAIL((minimumHAILLocationAge != null) ? Integer.parseInt(minimumHAILLocationAge) : T_StaticDefaultValues.minimumHAILLocationAge);
			TNAT_SDK_LocationConfiguration.setMinimumLocationAccuracyHAIL((minimumHAILLocationAccuracy != null) ? Integer.parseInt(minimumHAILLocationAccuracy) : T_StaticDefaultValues.minimumHAILLocationAccuracy);
			TNAT_SDK_LocationConfiguration.setUseLocationAvailabilityFlag((useLocationAvailabilityFlag != null) ? Boolean.parseBoolean(useLocationAvailabilityFlag) : T_StaticDefaultValues.useLocationAvailabilityFlag);
			TNAT_SDK_LocationConfiguration.setUseLocationAvailabilityFlagHAIL((useLocationAvailabilityFlagHAIL != null) ? Boolean.parseBoolean(useLocationAvailabilityFlagHAIL) : T_StaticDefaultValues.useLocationAvailabilityFlagHAIL);
			TNAT_SDK_LocationConfiguration.setRunTestsOnPassiveLocationUpdate((runTestsOnPassiveLocationUpdate != null) ? Boolean.parseBoolean(runTestsOnPassiveLocationUpdate) : T_StaticDefaultValues.runTestsOnPassiveLocationUpdate);
			TNAT_SDK_LocationConfiguration.setLocationTestTimeDelta((locationTestTimeDelta != null) ? Integer.parseInt(locationTestTimeDelta) : T_StaticDefaultValues.locationTestTimeDelta);

			// Both location test deltas fall back to 1; the foreground versions later copy
			// whatever ends up stored here.
			if (locationServerResponseTestDelta != null) {
				TNAT_SDK_LocationConfiguration.setLocationServerResponseTestDelta(Integer.parseInt(locationServerResponseTestDelta));
			} else {
				TNAT_SDK_LocationConfiguration.setLocationServerResponseTestDelta(1);
			}

			if (locationThroughputTestDelta != null) {
				TNAT_SDK_LocationConfiguration.setLocationThroughputeTestDelta(Integer.parseInt(locationThroughputTestDelta));
			} else {
				TNAT_SDK_LocationConfiguration.setLocationThroughputeTestDelta(1);
			}

			// The limits are parsed as int even though the container fields are long, so a limit
			// above Integer.MAX_VALUE, such as "3000000000", fails the whole call.
			if (softFileLimit != null) {
				TNAT_SDK_SystemConfiguration.setSoftFileSizeLimitation(Integer.parseInt(softFileLimit));
			} else {
				TNAT_SDK_SystemConfiguration.setSoftFileSizeLimitation(T_StaticDefaultValues.softFileLimit);
			}

			if (hardFileLimit != null) {
				TNAT_SDK_SystemConfiguration.setHardFileSizeLimitation(Integer.parseInt(hardFileLimit));
			} else {
				TNAT_SDK_SystemConfiguration.setHardFileSizeLimitation(T_StaticDefaultValues.hardFileLimit);
			}

			// The factors below are parsed with Double.valueOf, so "1.5" and "2" are both
			// accepted; they are stored whether or not this switch is on.
			if (enableAppStandbyBucketDeltaFactor != null) {
				TNAT_SDK_AutomationConfiguration.setEnableAppStandbyBucketDeltaFactor(Boolean.parseBoolean(enableAppStandbyBucketDeltaFactor));
			} else {
				TNAT_SDK_AutomationConfiguration.setEnableAppStandbyBucketDeltaFactor(false);
			}

			if (inclusiveFavourableAppStandByBucket != null) {
				TNAT_SDK_AutomationConfiguration.setInclusiveFavourableAppStandByBucket(Integer.parseInt(inclusiveFavourableAppStandByBucket));
			} else {
				TNAT_SDK_AutomationConfiguration.setInclusiveFavourableAppStandByBucket(30);
			}

			if (unfavourableAppStandbyBucketDeltaFactor != null) {
				TNAT_SDK_AutomationConfiguration.setUnfavourableAppStandbyBucketDeltaFactor(Double.valueOf(unfavourableAppStandbyBucketDeltaFactor));
			} else {
				TNAT_SDK_AutomationConfiguration.setUnfavourableAppStandbyBucketDeltaFactor(1.0);
			}

			if (favourableAppStandbyBucketDeltaFactor != null) {
				TNAT_SDK_AutomationConfiguration.setFavourableAppStandbyBucketDeltaFactor(Double.valueOf(favourableAppStandbyBucketDeltaFactor));
			} else {
				TNAT_SDK_AutomationConfiguration.setFavourableAppStandbyBucketDeltaFactor(1.0);
			}

			//Update QOS Configuration
			TNAT_SDK_QOS_Configuration.setNumberOfServerResponseTestPackets((qosNumberOfServerResponseTestPackets != null) ? Integer.parseInt(qosNumberOfServerResponseTestPackets) : T_StaticDefaultValues.qosNumberOfServerResponseTestPackets);
			// QoS values go to TNAT_SDK_QOS_Configuration; getDefaultTestFromPreference reads them
			// back whenever a container builds its default test.
			TNAT_SDK_QOS_Configuration.setServerResponseTestPacketSize((qosServerResponseTestPacketSize != null) ? Integer.parseInt(qosServerResponseTestPacketSize) : T_StaticDefaultValues.qosServerResponseTestPacketSize);
			TNAT_SDK_QOS_Configuration.setServerResponseTestTimeout((qosServerResponseTestTimeout != null) ? Integer.parseInt(qosServerResponseTestTimeout) : T_StaticDefaultValues.qosServerResponseTestTimeout);
			TNAT_SDK_QOS_Configuration.setServerResponseTestPacketDelay((qosServerResponsePacketDelay != null) ? Integer.parseInt(qosServerResponsePacketDelay) : T_StaticDefaultValues.qosServerResponsePacketDelay);
			TNAT_SDK_QOS_Configuration.setThroughputTestDownloadTimeout((qosThroughputTestDownloadTimeout != null) ? Integer.parseInt(qosThroughputTestDownloadTimeout) : T_StaticDefaultValues.qosThroughputTestDownloadTimeout);
			TNAT_SDK_QOS_Configuration.setThroughputTestUploadTimeout((qosThroughputTestUploadTimeout != null) ? Integer.parseInt(qosThroughputTestUploadTimeout) : T_StaticDefaultValues.qosThroughputTestUploadTimeout);
			// The test size arrives as an int code and is converted with
			// TTQoSTestSize.getTestSizeFromInt, the same conversion that
			// getTestContainerFromConfiguration applies to "throughputTestSize".
			TNAT_SDK_QOS_Configuration.setTestSize((qosTestSize != null) ? TTQoSTestSize.getTestSizeFromInt(Integer.parseInt(qosTestSize)) : T_StaticDefaultValues.qosTestSize);

			// The URLs and the HTTP method are kept in preferences under the keys that
			// getDefaultTestFromPreference reads, so both places must use the same key strings.
			String downAddress = (downloadUrl != null) ? downloadUrl : T_StaticDefaultValues.getDownloadUrl();
			TUConfiguration.setValueFromPreferenceKey(TNAT_INTERNAL_Globals.getContext(), "DownloadURL", downAddress);

			String upAddress = (uploadUrl != null) ? uploadUrl : T_StaticDefaultValues.getUploadUrl();
			TUConfiguration.setValueFromPreferenceKey(TNAT_INTERNAL_Globals.getContext(), "UploadURL", upAddress);

			// "PUT" is also the fallback that getDefaultTestFromPreference uses when this
			// preference holds no value.
			String httpMethod = (uploadHttpMethod != null) ? uploadHttpMethod : "PUT";
			TUConfiguration.setValueFromPreferenceKey(TNAT_INTERNAL_Globals.getContext(), "tut_test_13", httpMethod);

			serverResponseUrl = (serverResponseUrl != null) ? serverResponseUrl : T_StaticDefaultValues.getServerUrl();
			TUConfiguration.setValueFromPreferenceKey(TNAT_INTERNAL_Globals.getContext(), "ServerResponseURL", serverResponseUrl);

			// Stored as {"qtServers":[...]} when servers are given and as "{}" otherwise, matching
			// what getDefaultTestFromPreference parses.
			JSONObject qosServers = (tutConfigQOSTestServers != null) ? new JSONObject().put("qtServers", tutConfigQOSTestServers) : new JSONObject();
				TUConfiguration.setValueFromPreferenceKey(TNAT_INTERNAL_Globals.getContext(), "QTServers", qosServers.toString());

			// ICMP is on by default and traceroute is off; the fixed host name below is used only
			// when the DSC sends no test server.
			if (icmpEnabled != null) {
				TNAT_SDK_AutomationConfiguration.setICMPTestEnabled(Boolean.parseBoolean(icmpEnabled));
			} else {
				TNAT_SDK_AutomationConfiguration.setICMPTestEnabled(true);
			}

			if (tracerouteEnabled != null) {
				TNAT_SDK_AutomationConfiguration.setTracerouteEnabled(Boolean.parseBoolean(tracerouteEnabled));
			} else {
				TNAT_SDK_AutomationConfiguration.setTracerouteEnabled(false);
			}

			if (icmpTestServer != null) {
				TNAT_SDK_AutomationConfiguration.setICMPTestServer(icmpTestServer);
			} else {
				TNAT_SDK_AutomationConfiguration
						.setICMPTestServer("www.google.com");
			}

			if (icmpTestCount != null) {
				TNAT_SDK_AutomationConfiguration.setICMPTestCount(Integer.parseInt(icmpTestCount));
			} else {
				TNAT_SDK_AutomationConfiguration
						.setICMPTestCount(5);
			}


			if (icmpTestSize != null) {
				TNAT_SDK_AutomationConfiguration.setICMPTestSize(Integer.parseInt(icmpTestSize));
			} else {
				TNAT_SDK_AutomationConfiguration
						.setICMPTestSize(56);
			}

			if (icmpTestPeriod != null) {
				TNAT_SDK_AutomationConfiguration.setICMPTestPeriod(Integer.parseInt(icmpTestPeriod));
			} else {
				TNAT_SDK_AutomationConfiguration
						.setICMPTestPeriod(1000);
			}

			if (icmpTimeoutInSeconds != null) {
				TNAT_SDK_AutomationConfiguration.setICMPTimeout(Long.parseLong(icmpTimeoutInSeconds));
			} else {
				TNAT_SDK_AutomationConfiguration.setICMPTimeout(10L);
			}

			// The argument string is stored verbatim, or an empty string when missing.
			if (icmpTestArguments != null) {
				TNAT_SDK_AutomationConfiguration.setICMPTestArgument(icmpTestArguments);
			} else {
				TNAT_SDK_AutomationConfiguration.setICMPTestArgument("");
			}

			if (icmpTracerouteNodeTimeout != null) {
				TNAT_SDK_AutomationConfiguration.setICMPTracerouteNodeTimeout(Integer.parseInt(icmpTracerouteNodeTimeout));
			} else {
				TNAT_SDK_AutomationConfiguration.setICMPTracerouteNodeTimeout(5);
			}

			if (icmpTracerouteMaxHopCount != null) {
				TNAT_SDK_AutomationConfiguration.setICMPTracerouteMaxHopCount(Integer.parseInt(icmpTracerouteMaxHopCount));
			} else {
				TNAT_SDK_AutomationConfiguration.setICMPTracerouteMaxHopCount(30);
			}

			if (icmpTracerouteTestPeriod != null) {
				TNAT_SDK_AutomationConfiguration.setICMPTracerouteTestPeriod(Integer.parseInt(icmpTracerouteTestPeriod));
			} else {
				TNAT_SDK_AutomationConfiguration.setICMPTracerouteTestPeriod(200);
			}

			if (icmpTracerouteTestTimeout != null) {
				TNAT_SDK_AutomationConfiguration.setICMPTracerouteTestTimeout(Integer.parseInt(icmpTracerouteTestTimeout));
			} else {
				TNAT_SDK_AutomationConfiguration.setICMPTracerouteTestTimeout(60);
			}

			if (icmpTracerouteTestCount != null) {
				TNAT_SDK_AutomationConfiguration.setICMPTracerouteTestCount(Integer.parseInt(icmpTracerouteTestCount));
			} else {
				TNAT_SDK_AutomationConfiguration.setICMPTracerouteTestCount(3);
			}

			if (icmpTracerouteFirstCellularHop != null) {
				TNAT_SDK_AutomationConfiguration.setICMPTracerouteFirstCellularHop(Integer.parseInt(icmpTracerouteFirstCellularHop));
			} else {
				TNAT_SDK_AutomationConfiguration.setICMPTracerouteFirstCellularHop(1);
			}

			if (icmpTracerouteFirstWiFiHop != null) {
				TNAT_SDK_AutomationConfiguration.setICMPTracerouteFirstWiFiHop(Integer.parseInt(icmpTracerouteFirstWiFiHop));
			} else {
				TNAT_SDK_AutomationConfiguration.setICMPTracerouteFirstWiFiHop(1);
			}



			// The server list is stored as its JSON text, or an empty string when missing; the
			// constructor reads it back through getICMPServerList.
			if (icmpTestServerList != null) {
				TNAT_SDK_AutomationConfiguration.setICMPServerList(icmpTestServerList.toString());
			} else {
				TNAT_SDK_AutomationConfiguration.setICMPServerList("");
			}

			// The masks are stored as strings without validation; only the mask hop count is
			// parsed.
			if (icmpTracerouteIPv4Mask != null) {
				TNAT_SDK_AutomationConfiguration.setICMPTracerouteIPv4Mask(icmpTracerouteIPv4Mask);
			} else {
				TNAT_SDK_AutomationConfiguration.setICMPTracerouteIPv4Mask("255.255.255.255");
			}

			if (icmpTracerouteIPv6Mask != null) {
				TNAT_SDK_AutomationConfiguration.setICMPTracerouteIPv6Mask(icmpTracerouteIPv6Mask);
			} else {
				TNAT_SDK_AutomationConfiguration.setICMPTracerouteIPv6Mask("/128");
			}

			if (icmpTracerouteIPMaskCount != null) {
				TNAT_SDK_AutomationConfiguration.setICMPTracerouteIPMaskHopCount(Integer.parseInt(icmpTracerouteIPMaskCount));
			} else {
				TNAT_SDK_AutomationConfiguration.setICMPTracerouteIPMaskHopCount(0);
			}


			// Video tests default to off. The periodic frequency and both minimum video deltas
			// fall back to 86400, and the connectivity video delta falls back to 0.
			if (videoTestOnConnectionEnabled != null) {
				TNAT_SDK_AutomationConfiguration.setVideoOnConnectionEnabled(Boolean.parseBoolean(videoTestOnConnectionEnabled));
			} else {
				TNAT_SDK_AutomationConfiguration.setVideoOnConnectionEnabled(false);
			}

			if (videoTestOverWifiEnabled != null) {
				TNAT_SDK_AutomationConfiguration.setVideoOnWiFiEnabled(Boolean.parseBoolean(videoTestOverWifiEnabled));
			} else {
				TNAT_SDK_AutomationConfiguration.setVideoOnWiFiEnabled(false);
			}

			if (videoTestOverCellularEnabled != null) {
				TNAT_SDK_AutomationConfiguration.setVideoOnCellularEnabled(Boolean.parseBoolean(videoTestOverCellularEnabled));
			} else {
				TNAT_SDK_AutomationConfiguration.setVideoOnCellularEnabled(false);
			}

			if (periodicVideoTestEnabled != null) {
				TNAT_SDK_AutomationConfiguration.setEnablePeriodicVideoTest(Boolean.parseBoolean(periodicVideoTestEnabled));
			} else {
				TNAT_SDK_AutomationConfiguration.setEnablePeriodicVideoTest(false);
			}

			if (periodicVideoTestFrequency != null) {
				TNAT_SDK_AutomationConfiguration.setPeriodicVideoTestFrequency(Integer.parseInt(periodicVideoTestFrequency));
			} else {
				TNAT_SDK_AutomationConfiguration.setPeriodicVideoTestFrequency(86400);
			}

			if (minVideoCellularTestDeltaInSeconds != null) {
				TNAT_SDK_AutomationConfiguration.setMinVideoCellularTestDelta(Integer.parseInt(minVideoCellularTestDeltaInSeconds));
			} else {
				TNAT_SDK_AutomationConfiguration.setMinVideoCellularTestDelta(86400);
			}

			if (minVideoWiFiTestDeltaInSeconds != null) {
				TNAT_SDK_AutomationConfiguration.setMinVideoWifiTestDelta(Integer.parseInt(minVideoWiFiTestDeltaInSeconds));
			} else {
				TNAT_SDK_AutomationConfiguration.setMinVideoWifiTestDelta(86400);
			}

			if (connectivityVideoTestDelta != null) {
				TNAT_SDK_AutomationConfiguration.setConnectivityVideoTestDelta(Integer.parseInt(connectivityVideoTestDelta));
			} else {
				TNAT_SDK_AutomationConfiguration.setConnectivityVideoTestDelta(0);
			}

			if (videoStreamErrorLimit != null) {
				TNAT_SDK_AutomationConfiguration.setVideoStreamErrorLimit(Integer.parseInt(videoStreamErrorLimit));
			} else {
				TNAT_SDK_AutomationConfiguration.setVideoStreamErrorLimit(10);
			}

			// The test list is kept as JSON text. When it is missing, the default list's text is
			// stored, so an earlier list is never left in place.
			if (videoTestsList != null) {
				TNAT_SDK_AutomationConfiguration.setVideoTestList(videoTestsList.toString());
			} else {
				TNAT_SDK_AutomationConfiguration.setVideoTestList(T_StaticDefaultValues.VIDEO_TESTS.toString());
			}

			// Video filters use the same missing, empty or first-element-null test as the QoS
			// filters, but they are stored as JSON text instead of being converted to lists.
			if (videoMCCCountryTestFilter != null && !videoMCCCountryTestFilter.isNull(0) && videoMCCCountryTestFilter.length() != 0) {
				TNAT_SDK_AutomationConfiguration.setVideoMCCCountryTestFilter(videoMCCCountryTestFilter.toString());
			} else {
				TNAT_SDK_AutomationConfiguration.setVideoMCCCountryTestFilter(T_StaticDefaultValues.mccCountryTestFilter.toString());
			}

			if (videoMCCMNCTestFilter != null && !videoMCCMNCTestFilter.isNull(0) && videoMCCMNCTestFilter.length() != 0) {
				TNAT_SDK_AutomationConfiguration.setVideoMCCMNCTestFilter(videoMCCMNCTestFilter.toString());
			} else {
				TNAT_SDK_AutomationConfiguration.setVideoMCCMNCTestFilter(T_StaticDefaultValues.mccmncTestFilter.toString());
			}

			if (videoSSIDTestFilter != null && !videoSSIDTestFilter.isNull(0) && videoSSIDTestFilter.length() != 0) {
				TNAT_SDK_AutomationConfiguration.setVideoSSIDTestFilter(videoSSIDTestFilter.toString());
			} else {
				TNAT_SDK_AutomationConfiguration.setVideoSSIDTestFilter(T_StaticDefaultValues.ssidTestFilter.toString());
			}

			if (videoNetworkTypeFilter != null && !videoNetworkTypeFilter.isNull(0) && videoNetworkTypeFilter.length() != 0) {
				TNAT_SDK_AutomationConfiguration.setVideoNetworkTypeFilter(videoNetworkTypeFilter.toString());
			} else {
				TNAT_SDK_AutomationConfiguration.setVideoNetworkTypeFilter(T_StaticDefaultValues.networkTypeFilterList.toString());
			}

			if (videoLocationFilter != null && !videoLocationFilter.isNull(0) && videoLocationFilter.length() != 0) {
				TNAT_SDK_AutomationConfiguration.setVideoLocationFilter(videoLocationFilter.toString());
			} else {
				TNAT_SDK_AutomationConfiguration.setVideoLocationFilter(T_StaticDefaultValues.VIDEO_LOCATION_FILTER.toString());
			}

			// A missing dynamic section leaves the stored dynamic tests unchanged. Otherwise, the
			// previously stored JSON and the new JSON are compared by their UIDs.
			if (dynamicTestConfig != null) {
				updateDynamicTestConfigInPreferences(TNAT_SDK_AutomationConfiguration.getDynamicTestConfigurationJSONString(), dynamicTestConfig);
			}

			// The foreground overrides come after all background settings because each missing one
			// copies the background value stored earlier in this call. For example,
			// connectivityQoSTestDelta "120" with no override stores 120 for the foreground too.
			// Placed above the background settings, this block would copy the previous values
			// instead.
			if (foregroundConnectivityQoSTestDelta != null) {
				TNAT_SDK_AutomationConfiguration.setForegroundConnectivityQoSTestDelta(Integer.parseInt(foregroundConnectivityQoSTestDelta));
			} else {
				TNAT_SDK_AutomationConfiguration.setForegroundConnectivityQoSTestDelta(TNAT_SDK_AutomationConfiguration.getConnectivityQoSTestDelta());
			}

			if (foregroundLocationServerResponseTestDelta != null) {
				TNAT_SDK_LocationConfiguration.setForegroundLocationServerResponseTestDelta(Integer.parseInt(foregroundLocationServerResponseTestDelta));
			} else {
				TNAT_SDK_LocationConfiguration.setForegroundLocationServerResponseTestDelta(TNAT_SDK_LocationConfiguration.getLocationServerResponseTestDelta());
			}

			if (foregroundLocationThroughputTestDelta != null) {
				TNAT_SDK_LocationConfiguration.setForegroundLocationThroughputTestDelta(Integer.parseInt(foregroundLocationThroughputTestDelta));
			} else {
				TNAT_SDK_LocationConfiguration.setForegroundLocationThroughputTestDelta(TNAT_SDK_LocationConfiguration.getLocationThroughputTestDelta());
			}

			if (foregroundLocationTestTimeDelta != null) {
				TNAT_SDK_LocationConfiguration.setForegroundLocationTestTimeDelta(Integer.parseInt(foregroundLocationTestTimeDelta));
			} else {
				TNAT_SDK_LocationConfiguration.setForegroundLocationTestTimeDelta(TNAT_SDK_LocationConfiguration.getLocationTestTimeDelta());
			}
			if (foregroundConnectivityVideoTestDelta != null) {
				TNAT_SDK_AutomationConfiguration.setForegroundConnectivityVideoTestDelta(Integer.parseInt(foregroundConnectivityVideoTestDelta));
			} else {
				TNAT_SDK_AutomationConfiguration.setForegroundConnectivityVideoTestDelta(TNAT_SDK_AutomationConfiguration.getConnectivityVideoTestDelta());
			}
			if (foregroundMinPassiveTestDelta != null) {
				TNAT_SDK_AutomationConfiguration.setForegroundMinPassiveTestDelta(Long.parseLong(foregroundMinPassiveTestDelta));
			} else {
				TNAT_SDK_AutomationConfiguration.setForegroundMinPassiveTestDelta(TNAT_SDK_AutomationConfiguration.getMinPassiveTestDelta());
			}
			if (foregroundMinResponseTestDelta != null) {
				TNAT_SDK_AutomationConfiguration.setForegroundMinResponseTestDelta(Long.parseLong(foregroundMinResponseTestDelta));
			} else {
				TNAT_SDK_AutomationConfiguration.setForegroundMinResponseTestDelta(TNAT_SDK_AutomationConfiguration.getMinResponseTestDelta());
			}
			if (foregroundMinCellularThroughputTestDelta != null) {
				TNAT_SDK_AutomationConfiguration.setForegroundMinCellularThroughputTestDelta(Integer.parseInt(foregroundMinCellularThroughputTestDelta));
			} else {
				TNAT_SDK_AutomationConfiguration.setForegroundMinCellularThroughputTestDelta(TNAT_SDK_AutomationConfiguration.getMinCellularThroughputTestDelta());
			}
			if (foregroundMinWiFiThroughputTestDelta != null) {
				TNAT_SDK_AutomationConfiguration.setForegroundMinWiFiThroughputTestDelta(Integer.parseInt(foregroundMinWiFiThroughputTestDelta));
			} else {
				TNAT_SDK_AutomationConfiguration.setForegroundMinWiFiThroughputTestDelta(TNAT_SDK_AutomationConfiguration.getMinWifiThroughputTestDelta());
			}
			if (foregroundMinVideoCellularTestDelta != null) {
				TNAT_SDK_AutomationConfiguration.setForegroundMinVideoCellularTestDelta(Integer.parseInt(foregroundMinVideoCellularTestDelta));
			} else {
				TNAT_SDK_AutomationConfiguration.setForegroundMinVideoCellularTestDelta(TNAT_SDK_AutomationConfiguration.getMinVideoCellularTestDelta());
			}
			if (foregroundMinVideoWiFiTestDelta != null) {
				TNAT_SDK_AutomationConfiguration.setForegroundMinVideoWiFiTestDelta(Integer.parseInt(foregroundMinVideoWiFiTestDelta));
			} else {
				TNAT_SDK_AutomationConfiguration.setForegroundMinVideoWiFiTestDelta(TNAT_SDK_AutomationConfiguration.getMinVideoWifiTestDelta());
			}

			// Historical settings fall back to getters on T_StaticDefaultValues; the byte rounding
			// is parsed as long and the others as int.
			if (historicalsEnabled != null) {
				TNAT_SDK_AutomationConfiguration.setHistoricalsEnabled(Boolean.parseBoolean(historicalsEnabled));
			} else {
				TNAT_SDK_AutomationConfiguration.setHistoricalsEnabled(T_StaticDefaultValues.getEnableHistoricals());
			}

			if (samplingPeriod != null) {
				TNAT_SDK_AutomationConfiguration.setSamplingPeriod(Integer.parseInt(samplingPeriod));
			} else {
				TNAT_SDK_AutomationConfiguration.setSamplingPeriod(T_StaticDefaultValues.getSamplingPeriod());
			}

			if (numberOfEntriesPerTechnology != null) {
				TNAT_SDK_AutomationConfiguration.setNumberOfEntriesPerTechnology(Integer.parseInt(numberOfEntriesPerTechnology));
			} else {
				TNAT_SDK_AutomationConfiguration.setNumberOfEntriesPerTechnology(T_StaticDefaultValues.getNumberOfEntriesPerTechnology());
			}

			if (timestampRoundToSeconds != null) {
				TNAT_SDK_AutomationConfiguration.setTimestampRoundToSeconds(Integer.parseInt(timestampRoundToSeconds));
			} else {
				TNAT_SDK_AutomationConfiguration.setTimestampRoundToSeconds(T_StaticDefaultValues.getTimestampRoundToSeconds());
			}

			if (downloadThroughputRoundToKbps != null) {
				TNAT_SDK_AutomationConfiguration.setDownloadThroughputRoundToKbps(Integer.parseInt(downloadThroughputRoundToKbps));
			} else {
				TNAT_SDK_AutomationConfiguration.setDownloadThroughputRoundToKbps(T_StaticDefaultValues.getDLTPRoundToKbps());
			}

			if (transceivedBytesRoundToBytes != null) {
				TNAT_SDK_AutomationConfiguration.setTransceivedBytesRoundToBytes(Long.parseLong(transceivedBytesRoundToBytes));
			} else {
				TNAT_SDK_AutomationConfiguration.setTransceivedBytesRoundToBytes(T_StaticDefaultValues.getTransceivedBytesRoundToBytes());
			}

			// Diagnostics are parsed last, and parseDiagnosticsConfig catches its own errors, so a
			// malformed diagnostics entry never makes this call return false.
			if (diagnostics != null) {
				parseDiagnosticsConfig(diagnostics);
			}
		} catch (Exception e) {
			// Catches a failure from any parse or setter above; the log entry carries the
			// exception but does not name the key that failed.
			TNAT_SDK_Logger.e(TAG,
					"Input configuration  error   ", e);
			return false;
		}

		return true;
	}

	/**
	 * Reads "reportRawUDP" from the diagnostics JSON and stores it, or stores the static default
	 * when the key is absent. Invalid JSON is logged as a warning and leaves the stored flag
	 * untouched.
	 */
	public static void parseDiagnosticsConfig(String value) {
		try {
			JSONObject config = new JSONObject(value);
			Map<String, String> diagnosticsConfig = getKeysFromJson(config);
			String reportRawUDPString = diagnosticsConfig.get("reportRawUDP");

			if (reportRawUDPString != null) {
				TNAT_SDK_AutomationConfiguration.setReportRawUDPEnabled(Boolean.parseBoolean(reportRawUDPString));
			} else {
				TNAT_SDK_AutomationConfiguration.setReportRawUDPEnabled(T_StaticDefaultValues.getReportRawUDP());
			}

		} catch (JSONException e) {
			TNAT_SDK_Logger.w(TAG, "JSONException parsing diagnostics config: " + e.getMessage());
		} catch (Exception ex) {
			TNAT_SDK_Logger.w(TAG, "Exception parsing diagnostics config: " + ex.getMessage());
		}
	}

	/**
	 * Turns meta "updateFrequency" into the refresh schedule. Missing or empty stops refresh and
	 * clears SHOULD_AUTO_UPDATE; "0" also resets the interval to 0. Any other number is stored,
	 * and refresh is restarted with it only when the SDK reports running and isAppRunning is true.
	 * A value such as "1h" throws, is logged, and stops refresh as in the missing case.
	 */
	private static void parseOutMetaConfigAndDSCRefresh(Map<String, String> meta, TUDSCUpdateManager updateManager, boolean isAppRunning) {
		try {
			String frequency = meta
					.get("updateFrequency");
			if (frequency != null && !frequency.equals("")) {
				long updateInterval = Long.parseLong(frequency);
				if (updateInterval == 0) {
					updateManager.stopAutomaticRefresh();
					SHOULD_AUTO_UPDATE = false;
					SHOULD_AUTO_UPDATE_FREQ = 0;
				} else {
					SHOULD_AUTO_UPDATE = true;
					SHOULD_AUTO_UPDATE_FREQ = updateInterval;
					setLastDSCUpdateFrequency(updateInterval);
					// Outside this state only the shared fields change; the running schedule, if
					// any, is left alone until a later call such as setUpDSCAutoRefreshOnStart
					// sets it up.
					if (TNAT_EXTERNAL_Globals.isRunning() && isAppRunning) {
						// The refresher is stopped before the delay and the period are set, so
						// both take effect when it is started again. The delay is the time until
						// the next DSC, as computed by TNAT_SDK_Helper.
						updateManager.stopAutomaticRefresh();
						long timeToWaitBeforeRefresh = TNAT_SDK_Helper
								.getTimeBetweenNowAndNextDSC();
						updateManager
								.setAutomaticRefreshTimeDelay(timeToWaitBeforeRefresh);
						updateManager.setAutomaticRefreshTime(updateInterval);
						updateManager.startAutomaticRefresh();

					}
				}
			} else {
				updateManager.stopAutomaticRefresh();
				SHOULD_AUTO_UPDATE = false;
			}
		} catch (Exception e) {
			TNAT_SDK_Logger.e(TAG,
					"Parse out meta data  error", e);
			updateManager.stopAutomaticRefresh();
			SHOULD_AUTO_UPDATE = false;
		}
	}

	/**
	 * Unpacks the nat section into the flat argument list of inputConfigurationSettings. Settings
	 * are read from the JSON text under "default", while "dynamic" and "diagnostics" come from the
	 * outer nat map. The nested objects "qos", "foregroundOverrides" and the historical config are
	 * parsed only when present; otherwise their values stay null and defaults apply. Returns false
	 * without storing anything when "default" is missing or any JSON read here is malformed;
	 * otherwise it returns the result of inputConfigurationSettings.
	 */
	public static boolean parseOutNatConfigurationsAndInsert(
			Map<String, String> nat) {
		// Declared outside the try so that both catch blocks can log the raw default text.
		String natStr = "";
		try {
			natStr = nat.get("default");
			// A nat section without "default" stores nothing, even when "dynamic" or "diagnostics"
			// are present.
			if (natStr == null) {
				return false;
			}
			JSONObject natJson = new JSONObject(natStr);

			Map<String, String> natMap = getKeysFromJson(natJson);

			// Several DSC keys differ from the parameter names they feed: "enablePassiveTest" sets
			// the passive mode flag, "locationUpdateTime" the active update time,
			// "exportErrorLogsWithData" the log export flag and
			// "enableQoSTestOnConnectivityChangeV2" the connectivity trigger. Changing a key
			// string here changes which DSC field is honoured.
			String ethernetAsWiFi = natMap.get("enableEthernetAsWiFi");
			String turnOffBackgroundCollection = natMap.get("turnOffBackgroundCollection");
			String periodicServerResponseTestEnabled = natMap
					.get("enablePeriodicServerResponseTest");
			String periodicServerResponseTestRandomizationFactor = natMap.get("periodicServerResponseTestRandomizationFactor");
			String periodicThroughputTestEnabled = natMap
					.get("enablePeriodicThroughputTest");
			String periodicThroughputTestRandomizationFactor = natMap.get("periodicThroughputTestRandomizationFactor");
			String qosTestOnConnectivityChange = natMap.get("enableQoSTestOnConnectivityChangeV2");
			String qosTestOnLocationChange = natMap.get("enableQoSTestOnLocationChange");
			String throughputTestOverCellular = natMap
					.get("enableThroughputTestOverCellular");
			String serverResponseTestOverCellular = natMap.get("enableServerResponseTestOverCellular");
			String dltpDiagnosticAWS = natMap.get("enableDltpDiagnosticAWS");
			String ultpDiagnosticAWS = natMap.get("enableUltpDiagnosticAWS");
			String throughputTestOverWifi = natMap.get("enableThroughputTestOverWifi");
			String serverResponseTestOverWifi = natMap.get("enableServerResponseTestOverWifi");
			String passiveModeEnabled = natMap.get("enablePassiveTest");
			String collectingWifiScans = natMap.get("enableCollectingWifiScans");
			String collectingSecondaryCellInfo = natMap.get("enableCollectingSecondaryCellInfo");
			String collectingSCIOnPassive = natMap.get("enableCollectingSCIOnPassive");
			String secondaryCellTimeDelta = natMap.get("secondaryCellTimeDelta");
			String collectingInformationElements = natMap.get("enableCollectingInformationElements");
			String informationElementsCount = natMap.get("informationElementsCount");
			String informationElementsByteLimit = natMap.get("informationElementsByteLimit");
			String collectingServiceStateWifi = natMap.get("enableCollectingServiceStateWifi");
			String collectingServiceStateCellular = natMap.get("enableCollectingServiceStateCellular");
			String collectingSecondaryCellChangeTrigger = natMap.get("enableCollectingSecondaryCellChangeTrigger");
			String sciCollectOnlyRegisteredCells = natMap.get("collectOnlyRegisteredCells");
			String sciAllowNullCellIdentifierInserts = natMap.get("allowNullCellIdentifierInserts");
			String exportOnCellular = natMap.get("exportOnCellular");
			String exportOnWifi = natMap.get("exportOnWiFi");
			String exportFrequency = natMap.get("exportFrequency");
			String exportLogsWithData = natMap.get("exportErrorLogsWithData");
			String periodicPassiveTestEnabled = natMap.get("enablePeriodicPassiveTest");
			String periodicPassiveTestFrequency = natMap.get("periodicPassiveTestFrequency");
			String periodicPassiveTestRandomizationFactor = natMap.get("periodicPassiveTestRandomizationFactor");
			// Filters are taken as JSON arrays from natJson, not from the string map. getJSONArray
			// throws JSONException when a key holds something other than an array, which makes
			// this method return false.
			JSONArray ssidTestFilter = (natJson.has("ssidTestFilter")) ? natJson.getJSONArray("ssidTestFilter") : null;
			JSONArray mccmncTestFilter = (natJson.has("mccmncTestFilter")) ? natJson.getJSONArray("mccmncTestFilter") : null;
			JSONArray mccTestFilter = (natJson.has("mccTestFilter")) ? natJson.getJSONArray("mccTestFilter") : null;
			JSONArray networkTypeFilter = (natJson.has("networkTypeFilter")) ? natJson.getJSONArray("networkTypeFilter") : null;
			JSONArray locationFilter = (natJson.has("locationFilter")) ? natJson.getJSONArray("locationFilter") : null;

			String locationUpdateDistance = natMap.get("locationUpdateDistance");
			String locationActiveUpdateTime = natMap.get("locationUpdateTime");
			String locationPassiveUpdateTime = natMap.get("locationPassiveUpdateTime");
			String locationUpdateTimeBackground = natMap.get("locationBackgroundUpdateTime");
			String locationType = natMap.get("locationRequestType");
			String locationServerResponseTestDelta = natMap.get("locationServerResponseTestDelta");
			String locationThroughputTestDelta = natMap.get("locationThroughputTestDelta");
			String minimumLocationAge = natMap.get("minimumLocationAge");
			String minimumLocationAccuracy = natMap.get("minimumLocationAccuracy");
			String minimumHAILLocationAge = natMap.get("minimumHAILLocationAge");
			String minimumHAILLocationAccuracy = natMap.get("minimumHAILLocationAccuracy");
			String useLocationAvailabilityFlag = natMap.get("useLocationAvailabilityFlag");
			String useLocationAvailabilityFlagHAIL = natMap.get("useLocationAvailabilityFlagHAIL");
			String runTestsOnPassiveLocationUpdate = natMap.get("runTestsOnPassiveLocationUpdate");
			String locationTestTimeDelta = natMap.get("locationTestTimeDelta");

			String minPassiveTestDelta = natMap.get("minPassiveTestDelta");
			String minResponseTestDelta = natMap.get("minResponseTestDelta");
			String minCellularThroughputTestDelta = natMap.get("minCellularThroughputTestDelta");
			String minWiFiThroughputTestDelta = natMap.get("minWiFiThroughputTestDelta");
			String connectivityQoSTestDelta = natMap.get("connectivityQoSTestDelta");
			String connectivityVideoTestDelta = natMap.get("connectivityVideoTestDelta");

			String periodicServerResponseTestFrequency = natMap.get("periodicServerResponseTestFrequency");
			String periodicThroughputTestFrequency = natMap.get("periodicThroughputTestFrequency");

			String downloadTPPostDelay = natMap.get("dltpPostDelay");
			String uploadTPPostDelay = natMap.get("ultpPostDelay");
			String serverResponsePostDelay = natMap.get("srPostDelay");

			String softFileSizeLimitation = natMap.get("softFileSizeLimitation");
			String hardFileSizeLimitation = natMap.get("hardFileSizeLimitation");

			String icmpEnabled = natMap.get("enableIcmpTestWithServerResponseTest");
			String tracerouteEnabled = natMap.get("enableTracerouteWithServerResponseTest");
			String enableAppStandbyBucketDeltaFactor = natMap.get("enableAppStandbyBucketDeltaFactor");
			String inclusiveFavourableAppStandByBucket = natMap.get("inclusiveFavourableAppStandByBucket");
			String unfavourableAppStandbyBucketDeltaFactor = natMap.get("unfavourableAppStandbyBucketDeltaFactor");
			String favourableAppStandbyBucketDeltaFactor = natMap.get("favourableAppStandbyBucketDeltaFactor");

			String videoTestOnConnection	= natMap.get("enableVideoTestOnConnectivityChange");

			String videoTestOverWifi= natMap.get("enableVideoTestOverWifi");

			String videoTestOverCellular= natMap.get("enableVideoTestOverCellular");

			String enablePeriodicVideoTest	= natMap.get("enablePeriodicVideoTest");

			String periodicVideoTestFrequency= natMap.get("periodicVideoTestFrequency");

			String minVideoCellularTestDelta= natMap.get("minVideoCellularTestDelta");

			String minVideoWiFiTestDelta= natMap.get("minVideoWiFiTestDelta");

			String videoStreamErrorLimit= natMap.get("videoStreamErrorLimit");

			JSONArray videoTestsMCCFilter= (natJson.has("videoMccTestFilter"))?natJson.getJSONArray("videoMccTestFilter"):null;

			JSONArray videoTestsMCCMNCFilter= (natJson.has("videoMccmncTestFilter"))?natJson.getJSONArray("videoMccmncTestFilter"):null;

			JSONArray videoTestsSSIDFilter= (natJson.has("videoSsidTestFilter"))?natJson.getJSONArray("videoSsidTestFilter"):null;

			JSONArray videoTestsNetworkTypeFilter= (natJson.has("videoNetworkTypeFilter"))?natJson.getJSONArray("videoNetworkTypeFilter"):null;

			JSONArray videoTestsLocationFilter= (natJson.has("videoTestLocationFilter"))?natJson.getJSONArray("videoTestLocationFilter"):null;

			String videoTestList = natMap.get("video");
			// The "video" entry is text in natMap and is parsed again into an array; malformed
			// text throws JSONException and the method returns false before anything is stored.
			JSONArray videoTestsList = (videoTestList != null) ? new JSONArray(videoTestList) : null;

			String qosTestConfig = natMap.get("qos");

			// Every qos-derived value starts as null, so without a "qos" object
			// inputConfigurationSettings stores its own default for each of them.
			String qosNumberOfServerResponseTestPackets = null;
			String qosServerResponseTestPacketSize = null;
			String qosServerResponseTestTimeout = null;
			String qosThroughputTestDownloadTimeout = null;
			String downloadThroughputTestUrl = null;
			String uploadThroughputTestUrl = null;
			String uploadHttpMethod = null;
			String qosTestSize = null;
			String qosThroughputTestUploadTimeout = null;
			String qosServerResponseTestUrl = null;

			JSONArray qtServers = null;

			String qosServerResponseTestPacketDelay = null;

			String icmpTestServer = null;
			String icmpTestCount = null;
			String icmpTestSize = null;
			String icmpTestPeriod = null;
			String icmpTestTimeout = null;
			String icmpTestArguments = null;
			String icmpTracerouteNodeTimeout = null;
			String icmpTracerouteMaxHopCount = null;
			String icmpTracerouteTestPeriod = null;
			String icmpTracerouteTestTimeout = null;
			String icmpTracerouteTestCount = null;
			String icmpTracerouteFirstCellularHop = null;
			String icmpTracerouteFirstWiFiHop = null;
			String uploadIPSuffixRange = null;
			JSONArray icmpTestServers = null;
			String icmpTracerouteIPv4Mask = null;
			String icmpTracerouteIPv6Mask = null;
			String icmpTracerouteIPMaskCount = null;
			String downloadMonitorCollectionRate = null;
			String uploadMonitorCollectionRate = null;


			// Values from the qos object are read as text, so numbers there reach
			// inputConfigurationSettings as strings such as "5" and are parsed again there;
			// qtServers and icmpTestServers are kept as arrays.
			if (qosTestConfig != null) {
				JSONObject qosJson = new JSONObject(qosTestConfig);
				Map<String, String> qosMap = getKeysFromJson(qosJson);
				qosNumberOfServerResponseTestPackets = qosMap.get("numberOfServerResponseTestPackets");
				qosServerResponseTestPacketSize = qosMap.get("serverResponseTestPacketSize");
				qosServerResponseTestTimeout = qosMap.get("serverResponseTestTimeout");
				qosThroughputTestDownloadTimeout = qosMap.get("throughputTestDownloadTimeout");
				qosTestSize = qosMap.get("throughputTestSize");
				qosThroughputTestUploadTimeout = qosMap.get("throughputTestUploadTimeout");
				qosServerResponseTestUrl = qosMap.get("qosServerResponseTestUrl");
				downloadThroughputTestUrl = qosMap.get("downloadThroughputTestUrl");
				uploadThroughputTestUrl = qosMap.get("uploadThroughputTestUrl");
				uploadHttpMethod = qosMap.get("uploadHttpMethod");
				qosServerResponseTestPacketDelay = qosMap.get("serverResponseTestPacketDelay");
				qtServers = (qosJson.has("qtServers")) ? qosJson.getJSONArray("qtServers") : null;

				icmpTestServer = qosMap.get("icmpTestUrl");
				icmpTestCount = qosMap.get("icmpTestCount");
				icmpTestSize = qosMap.get("icmpTestSize");
				icmpTestPeriod = qosMap.get("icmpTestPeriod");
				icmpTestTimeout = qosMap.get("icmpTimeout");
				icmpTestArguments = qosMap.get("icmpTestArguments");
				icmpTracerouteNodeTimeout = qosMap.get("icmpTracerouteNodeTimeout");
				icmpTracerouteMaxHopCount = qosMap.get("icmpTracerouteMaxHopCount");
				icmpTracerouteTestPeriod = qosMap.get("icmpTracerouteTestPeriod");
				icmpTracerouteTestTimeout = qosMap.get("icmpTracerouteTestTimeout");
				icmpTracerouteTestCount = qosMap.get("icmpTracerouteTestCount");
				icmpTracerouteFirstCellularHop = qosMap.get("icmpTracerouteFirstHopCellular");
				icmpTracerouteFirstWiFiHop = qosMap.get("icmpTracerouteFirstHopWifi");
				icmpTracerouteIPv4Mask = qosMap.get("icmpTracerouteIPv4Mask");
				icmpTracerouteIPv6Mask = qosMap.get("icmpTracerouteIPv6Mask");
				icmpTracerouteIPMaskCount = qosMap.get("icmpTracerouteIPMaskCount");
				icmpTestServers = (qosJson.has("icmpTestServers")) ? qosJson.getJSONArray("icmpTestServers") : null;
				uploadIPSuffixRange = qosMap.get("uploadThroughputTestUrlSuffixRange");
				downloadMonitorCollectionRate = qosMap.get("downloadMonitorCollectionRate");
				uploadMonitorCollectionRate = qosMap.get("uploadMonitorCollectionRate");
			}

			// Read from nat, not natMap: the dynamic test list sits beside "default" rather than
			// inside it.
			String dynamicConfig = nat.get("dynamic");

			// Foreground overrides form a nested object; each member it lacks stays null, and
			// inputConfigurationSettings then copies the background value.
			String foregroundOverrides = natMap.get("foregroundOverrides");
			String foregroundConnectivityQoSTestDelta = null;
			String foregroundLocationServerResponseTestDelta = null;
			String foregroundLocationThroughputTestDelta = null;
			String foregroundLocationTestTimeDelta = null;
			String foregroundConnectivityVideoTestDelta = null;
			String foregroundMinPassiveTestDelta = null;
			String foregroundMinResponseTestDelta = null;
			String foregroundMinCellularThroughputTestDelta = null;
			String foregroundMinWiFiThroughputTestDelta = null;
			String foregroundMinVideoCellularTestDelta = null;
			String foregroundMinVideoWiFiTestDelta = null;

			if (foregroundOverrides != null) {
				JSONObject foregroundOverridesJson = new JSONObject(foregroundOverrides);
				Map<String, String> foregroundOverridesMap = getKeysFromJson(foregroundOverridesJson);
				foregroundConnectivityQoSTestDelta = foregroundOverridesMap.get("connectivityQoSTestDelta");
				foregroundConnectivityVideoTestDelta = foregroundOverridesMap.get("connectivityVideoTestDelta");
				foregroundLocationServerResponseTestDelta = foregroundOverridesMap.get("locationServerResponseTestDelta");
				foregroundLocationThroughputTestDelta = foregroundOverridesMap.get("locationThroughputTestDelta");
				foregroundLocationTestTimeDelta = foregroundOverridesMap.get("locationTestTimeDelta");
				foregroundMinPassiveTestDelta = foregroundOverridesMap.get("minPassiveTestDelta");
				foregroundMinResponseTestDelta = foregroundOverridesMap.get("minResponseTestDelta");
				foregroundMinCellularThroughputTestDelta = foregroundOverridesMap.get("minCellularThroughputTestDelta");
				foregroundMinWiFiThroughputTestDelta = foregroundOverridesMap.get("minWiFiThroughputTestDelta");
				foregroundMinVideoCellularTestDelta = foregroundOverridesMap.get("minVideoCellularTestDelta");
				foregroundMinVideoWiFiTestDelta = foregroundOverridesMap.get("minVideoWiFiTestDelta");
			}

			// enableHistoricals is a direct key, while the five sampling and rounding values come
			// from a nested object and stay null when that object is absent.
			String enableHistoricals = natMap.get("enableHistoricals");
			String samplingPeriod = null;
			String numberOfEntriesPerTechnology = null;
			String timestampRoundToSeconds = null;
			String downloadThroughputRoundToKbps = null;
			String transceivedBytesRoundToBytes = null;

			String historicalConfig = natMap.get("historicalDownloadThroughputAndTransBytesConfig");

			if (historicalConfig != null) {
				JSONObject historicalConfigJson = new JSONObject(historicalConfig);
				Map<String, String> historicalConfigMap = getKeysFromJson(historicalConfigJson);
				samplingPeriod = historicalConfigMap.get("samplingPeriod");
				numberOfEntriesPerTechnology = historicalConfigMap.get("numberOfEntriesPerTechnology");
				timestampRoundToSeconds = historicalConfigMap.get("timestampRoundToSeconds");
				downloadThroughputRoundToKbps = historicalConfigMap.get("downloadThroughputRoundToKbps");
				transceivedBytesRoundToBytes = historicalConfigMap.get("transceivedBytesRoundToBytes");
			}

			// Like "dynamic", the diagnostics entry is taken from the outer nat map.
			String diagnostics = nat.get("diagnostics");

			// Apart from the JSONArray filters, every parameter is a String, so arguments are
			// matched only by position. Swapping two neighbours still compiles and stores values
			// under the wrong settings. The order must follow the parameter list exactly; for
			// example, qosServerResponseTestUrl fills serverResponseUrl.
			return inputConfigurationSettings(
					connectivityQoSTestDelta,
					connectivityVideoTestDelta,
					ethernetAsWiFi,
					periodicServerResponseTestEnabled,
					periodicThroughputTestEnabled,
					qosTestOnConnectivityChange,
					throughputTestOverCellular,
					serverResponseTestOverCellular,
					dltpDiagnosticAWS,
					ultpDiagnosticAWS,
					collectingWifiScans,
					collectingSecondaryCellInfo,
					collectingSCIOnPassive,
					secondaryCellTimeDelta,
					sciCollectOnlyRegisteredCells,
					sciAllowNullCellIdentifierInserts,
					collectingInformationElements,
					informationElementsCount,
					informationElementsByteLimit,
					collectingServiceStateWifi,
					collectingServiceStateCellular,
					collectingSecondaryCellChangeTrigger,
					exportFrequency,
					exportOnCellular,
					exportOnWifi,
					locationUpdateDistance,
					locationActiveUpdateTime,
					locationPassiveUpdateTime,
					locationUpdateTimeBackground,
					locationType,
					minimumLocationAge,
					minimumLocationAccuracy,
					minimumHAILLocationAge,
					minimumHAILLocationAccuracy,
					useLocationAvailabilityFlag,
					useLocationAvailabilityFlagHAIL,
					runTestsOnPassiveLocationUpdate,
					locationServerResponseTestDelta,
					locationThroughputTestDelta,
					locationTestTimeDelta,
					periodicServerResponseTestFrequency,
					periodicServerResponseTestRandomizationFactor,
					periodicThroughputTestFrequency,
					periodicThroughputTestRandomizationFactor,
					softFileSizeLimitation,
					hardFileSizeLimitation,
					enableAppStandbyBucketDeltaFactor,
					inclusiveFavourableAppStandByBucket,
					unfavourableAppStandbyBucketDeltaFactor,
					favourableAppStandbyBucketDeltaFactor,
					qosNumberOfServerResponseTestPackets,
					qosServerResponseTestPacketSize,
					qosServerResponseTestTimeout,
					qosThroughputTestDownloadTimeout,
					qosTestSize,
					qosThroughputTestUploadTimeout,
					qosServerResponseTestUrl,
					downloadThroughputTestUrl,
					uploadThroughputTestUrl,
					uploadHttpMethod,
					qtServers,
					passiveModeEnabled,
					qosTestOnLocationChange,
					exportLogsWithData,
					ssidTestFilter,
					mccmncTestFilter,
					mccTestFilter,
					locationFilter,
					networkTypeFilter,
					minPassiveTestDelta,
					minResponseTestDelta,
					throughputTestOverWifi,
					serverResponseTestOverWifi,
					qosServerResponseTestPacketDelay,
					icmpEnabled,
					tracerouteEnabled,
					icmpTestServer,
					icmpTestCount,
					icmpTestSize,
					icmpTestPeriod,
					icmpTestTimeout,
					icmpTestArguments,
					icmpTracerouteNodeTimeout,
					icmpTracerouteMaxHopCount,
					icmpTracerouteTestPeriod,
					icmpTracerouteTestTimeout,
					icmpTracerouteTestCount,
					icmpTracerouteFirstCellularHop,
					icmpTracerouteFirstWiFiHop,
					icmpTestServers,
					icmpTracerouteIPv4Mask,
					icmpTracerouteIPv6Mask,
					icmpTracerouteIPMaskCount,
					videoTestOnConnection,
					videoTestOverWifi,
					videoTestOverCellular,
					enablePeriodicVideoTest,
					periodicVideoTestFrequency,
					videoStreamErrorLimit,
					videoTestsList,
					videoTestsMCCFilter,
					videoTestsMCCMNCFilter,
					videoTestsSSIDFilter,
					videoTestsNetworkTypeFilter,
					videoTestsLocationFilter,
					dynamicConfig,
					downloadTPPostDelay,
					uploadTPPostDelay,
					serverResponsePostDelay,
					minCellularThroughputTestDelta,
					minWiFiThroughputTestDelta,
					minVideoCellularTestDelta,
					minVideoWiFiTestDelta,
					turnOffBackgroundCollection,
					uploadIPSuffixRange,
					periodicPassiveTestEnabled,
					periodicPassiveTestFrequency,
					periodicPassiveTestRandomizationFactor,
					foregroundConnectivityQoSTestDelta,
					foregroundConnectivityVideoTestDelta,
					foregroundLocationServerResponseTestDelta,
					foregroundLocationThroughputTestDelta,
					foregroundLocationTestTimeDelta,
					foregroundMinPassiveTestDelta,
					foregroundMinResponseTestDelta,
					foregroundMinCellularThroughputTestDelta,
					foregroundMinWiFiThroughputTestDelta,
					foregroundMinVideoCellularTestDelta,
					foregroundMinVideoWiFiTestDelta,
					downloadMonitorCollectionRate,
					uploadMonitorCollectionRate,
					enableHistoricals,
					samplingPeriod,
					numberOfEntriesPerTechnology,
					timestampRoundToSeconds,
					downloadThroughputRoundToKbps,
					transceivedBytesRoundToBytes,
					diagnostics);

		} catch (RuntimeException e) {
			// Runtime exceptions are logged with the raw default text and rethrown, and
			// setLocalValues catches them. Checked exceptions such as JSONException are logged and
			// turned into a false return.
			TNAT_SDK_Logger.e(TAG,
					"Error in parsing configuration in parse:" + natStr, e);
			throw e;
		} catch (Exception e) {
			TNAT_SDK_Logger.e(TAG,
					"Error in parsing configuration" + natStr, e);
			return false;
		}
	}

	/**
	 * Picks a random value within half of frequency on either side, never equal to frequency
	 * itself. For 10, the ends are round(5.0)=5 and round(15.0)=15, and nextInt(10) plus 5 gives 5
	 * to 14. A draw of 10 becomes 11, so 11 is twice as likely as the others. For 1 the ends are 1
	 * and 2, nextInt(1) is always 0, and the result is always 2. For 0 the method returns 0 at
	 * once.
	 */
	public static int randomizeExportStartDelay(int frequency) {
		int randomizedFrequency = frequency;
		if (frequency == 0) return (int) randomizedFrequency;

		double rangeDelta = .5 * frequency;
		int minOfRange = (int) Math.round(frequency - rangeDelta);
		int maxOfRange = (int) Math.round(frequency + rangeDelta);
		// Keeps the bound passed to nextInt above zero if rounding ever makes both ends equal.
		if (maxOfRange == minOfRange) maxOfRange++;
		Random random = new Random();
		randomizedFrequency = random.nextInt(maxOfRange - minOfRange);
		randomizedFrequency += minOfRange;
		if (randomizedFrequency == frequency) randomizedFrequency++;
		return (int) randomizedFrequency;
	}

	/**
	 * Applies the stored DSC without a signature check, then restarts the SDK unless isLateConfig
	 * is true while DSCProfileRequested is false. Its isLateConfig lands in
	 * setUpNATConfiguration's isInitialized parameter, so a late configuration is applied with
	 * isRunning false and does not reschedule the automatic refresh.
	 */
	public static void restartAppWithNewConfig(Context context,
                                               boolean isLateConfig) {
		TNAT_SDK_Logger.i(TAG, "RESTART APP WITH NEW CONFIG");
		setUpNATConfiguration(context, false, false, isLateConfig);

		if (!isLateConfig || TNAT_SDK_Helper.DSCProfileRequested) {
			restartSDKAfterNewDSC();
		}
	}

	/**
	 * Clears the profile-requested flag before calling TNAT_SDK_Helper.start(false), so a restart
	 * consumes any pending request; a failure in start is logged and not passed on.
	 */
	public static void restartSDKAfterNewDSC() {
		TNAT_SDK_Logger.i(TAG, "RESTART SDK WITH NEW DSC");
		try {
			TNAT_SDK_Helper.setDSCProfileRequested(false);
			TNAT_SDK_Helper.start(false);
		} catch (Exception e) {
			TNAT_SDK_Logger.e(TAG, "Error: " + e, e);
		}
	}

	/**
	 * Applies nat before meta, so the stored settings are in place before the refresh schedule
	 * changes; a null map is skipped. The boolean result of the nat step is discarded, and an
	 * exception is logged at low error level.
	 */
	private static void setLocalValues(
			TUDSCUpdateManager updateManager, Map<String, String> meta,
			Map<String, String> nat, boolean isRunning) {
		try {
			if (nat != null) {
				parseOutNatConfigurationsAndInsert(nat);
			}
			if (meta != null) {
				parseOutMetaConfigAndDSCRefresh(meta, updateManager, isRunning);
			}
		} catch (Exception e) {
			TNAT_SDK_Logger.log(TUBaseLogCode.ERROR.low, TAG,
					"Error in setUpNATConfiguration()", e);
		}
	}

	/**
	 * Schedules automatic refresh from the stored meta section without downloading anything. It
	 * returns at once when a refresh is already active, so a running schedule is not reset.
	 * isAppRunning is passed as true, so the schedule starts whenever the SDK reports running.
	 */
	public static TUDSCUpdateManager setUpDSCAutoRefreshOnStart(
			Context context) {
		TUDSCUpdateManager updateManager = getUpdateManager(context, false, false);
		if(updateManager.isAutomaticRefreshActive()) return updateManager;

		Map<String, String> meta = getConfigurationForDeployment(updateManager,
				"meta");
		try {
			if (meta != null) {
				parseOutMetaConfigAndDSCRefresh(meta, updateManager, true);
			}
		} catch (Exception e) {
			TNAT_SDK_Logger.log(TUBaseLogCode.ERROR.low, TAG,
					"Error in setUpNATConfiguration()", e);
		}

		return updateManager;
	}

	/**
	 * With checkSignature true, it refreshes the updater and compares the signature before and
	 * after. If the signature is unchanged, present before and missing after, or missing both
	 * times, there is no new DSC: it broadcasts false and returns false. A signature appearing for
	 * the first time counts as new. Without the check, it uses the cached configuration as it is.
	 * It then applies meta and nat and broadcasts true.
	 */
	private static boolean setUpNATConfiguration(Context context,
                                                 final boolean checkSignature, boolean isLateConfig,
                                                 boolean isInitialized) {
		TUDSCUpdateManager updateManager;
		if (checkSignature) {
			// Read before the refresh. getSignature may create the shared manager, which the next
			// line then reuses and refreshes.
			String startSig = getSignature();
			updateManager = getUpdateManager(context, true, isLateConfig);
			String newSig = getSignature();
			if (startSig != null) {
				if (newSig == null || startSig.equals(newSig)) {
					broadcastNewDSCIn(false);
					return false;
				}
			} else if (newSig == null) {
				broadcastNewDSCIn(false);
				return false;
			}
		} else {
			updateManager = getUpdateManager(context, false, isLateConfig);
		}
		Map<String, String> meta = getConfigurationForDeployment(
				updateManager, "meta");
		Map<String, String> nat = getConfigurationForDeployment(
				updateManager, "nat");
		// isRunning is the inverse of isInitialized, so only a caller passing false here lets
		// parseOutMetaConfigAndDSCRefresh restart the refresh timer.
		setLocalValues(updateManager, meta, nat, !isInitialized);
		// Sent whenever the signature check passes or is skipped, whatever setLocalValues managed
		// to store, since it reports no result.
		broadcastNewDSCIn(true);
		return true;
	}

	/**
	 * Stops the shared manager's timer only. SHOULD_AUTO_UPDATE and SHOULD_AUTO_UPDATE_FREQ keep
	 * their values, so getLastDSCUpdateFrequency still reports the last interval.
	 */
	public static void stopDSCAutoUpdate() {
		TUDSCUpdateManager updateManager = getUpdateManager(TNAT_INTERNAL_Globals.getContext(), false, false);
		updateManager.stopAutomaticRefresh();
	}

	/**
	 * Keeps per-test preferences in step with the dynamic test list by comparing the UID lists
	 * that TUUtilityFunctions.getListOfUIDs extracts from the stored JSON and the new JSON. A
	 * first list is stored as it is. An emptied list stores the default list and clears the QoS
	 * test preferences. A changed list drops the preferences of the UIDs that vanished and then
	 * stores the new JSON.
	 */
	public static void updateDynamicTestConfigInPreferences(String oldConfig, String newConfig) {
		List<String> oldConfigUIDs = TUUtilityFunctions.getListOfUIDs(oldConfig);
		List<String> newConfigUIDs = TUUtilityFunctions.getListOfUIDs(newConfig);

		// List.equals also compares order, so [a,b] against [b,a] counts as a change. When both
		// lists are equal, nothing is written, even if other content of newConfig differs.
		if (!newConfigUIDs.equals(oldConfigUIDs)) {

			// A first dynamic configuration is stored directly, because there are no old per-test
			// preferences to remove.
			if (newConfigUIDs.size() > 0 && oldConfigUIDs.size() == 0) {
				TNAT_SDK_AutomationConfiguration.setDynamicTestConfiguration(newConfig);
			} else if (newConfigUIDs.size() == 0 && oldConfigUIDs.size() > 0) { //All dynamic tests removed
				TNAT_SDK_AutomationConfiguration.setDynamicTestConfiguration(T_StaticDefaultValues.DEFAULT_DYNAMIC_TEST_CONFIG_LIST.toString());
				TNAT_SDK_QoSTEST_Preference.clearOutPreferences(TNAT_INTERNAL_Globals.getContext());
			} else if (newConfigUIDs.size() > 0) { //Removed some dynamic tests, updated existing keys or added new ones
				oldConfigUIDs.removeAll(newConfigUIDs); //oldConfigUIDs include UID from removed dynamic tests
				// For example, old [a,b,c] and new [b,d] leave [a,c], and the preferences of a and
				// c are removed before the new configuration is stored. A reorder alone leaves an
				// empty list and only stores newConfig.
				for (String key : oldConfigUIDs) {
					TNAT_SDK_QoSTEST_Preference.removeDynamicConfigPreferences(TNAT_INTERNAL_Globals.getContext(), key);
				}
				TNAT_SDK_AutomationConfiguration.setDynamicTestConfiguration(newConfig);
			}
		}
	}

	/**
	 * An explicit consent answer decides first: YES enables collection, and any answer other than
	 * YES or UNKNOWN disables it. With UNKNOWN, collection is enabled only when consent is not
	 * required. A missing global context is treated as requiring consent, so UNKNOWN then disables
	 * collection.
	 */
	public boolean isDeviceIDsCollectionEnabled() {
		boolean consentRequired;

		if(TNAT_INTERNAL_Globals.getContext() != null){
			consentRequired = isUserConsentRequired;
		}else{
			consentRequired = true;
		}

		if (collectionConsent == TNAT_SDK_AutomationConfiguration.UserConsent.UNKNOWN) {
			return !consentRequired;
		} else {
			return collectionConsent == TNAT_SDK_AutomationConfiguration.UserConsent.YES;
		}
	}
}
