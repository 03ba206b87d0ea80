/*
 * Gathers a snapshot of the device's network situation for measurement records: connectivity
 * state, serving cell tower, visible neighbour cells, signal strength, Wi-Fi details, operator
 * codes and data settings, mostly returned either as a value or as the shared default error,
 * not-performed or empty-array codes from T_StaticDefaultValues. Callers usually fetch a
 * TelephonyManager, the cell info list and a TUServiceState first and pass them into
 * getCellTowerInfo, getSignalStrength and getVisibleCells, while checkIfOnSameCellTower reruns the
 * tower lookup to compare it with stored values. Tower lookups branch on API level and handset
 * network class, preferring service-state registration info, then the registered cell-list entry,
 * then the legacy CellLocation API. Only getConnectivityState serializes its callers, through one
 * static lock.
 */
package com.raltatia.sdk.framework;

import transport.NetworkTransportChecks;

import signal.SignalStrengthListHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.CellIdentity;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityTdscdma;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.ClosedSubscriberGroupInfo;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Base64;

import com.raltatia.sdk.framework.TUEnums.NETWORK_CLASS;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import capability.NetworkTypeChecks;

/**
 * Stateless helper: besides the constants below there are no fields, and every lookup reads live
 * platform services, so results can differ between two calls made close together.
 */
class TUConnectionInformation {

    private static final String TAG = "TUConnectionInformation";
    /**
     * Monitor held for the whole body of getConnectivityState, so concurrent callers read
     * ConnectivityManager and telephony state one after another rather than interleaved.
     */
    private static final Object connectionLock = new Object();
    /**
     * Maximum age of a SignalStrength snapshot in setMobileSignalStrength; on API 29+ a snapshot
     * whose timestamp lies more than this far behind SystemClock.elapsedRealtime() is discarded
     * before matching.
     */
    private static final int SIGNAL_RECENCY_THRESHOLD = 60000; //60 seconds in milliseconds
    /**
     * Raw getter result that getCellSignal treats the same as Integer.MAX_VALUE: either one is
     * replaced by the default error code before being returned.
     */
    private static final int SIGNAL_MAX_VALUE = 268435455;

    /**
     * Recomputes the serving tower, the technology cross-check and the meteredness, and returns
     * true only if each equals its stored last-seen string and testNotPerformed equals the default
     * not-performed code string; any single mismatch gives false. Failing to obtain the
     * TelephonyManager, or a null ConnectivityManager on the old dual-SIM path, returns true, so
     * the caller treats the tower as unchanged. Every stored value is compared with String.valueOf
     * of the matching TU_Cell_Tower getter, so callers must have stored them in that same decimal
     * form.
     */
    @SuppressLint("MissingPermission")
    public static boolean checkIfOnSameCellTower(Context context, TUConnectivityState connectivityState,
                                                 String lastSeenCid, String lastSeenLac,
                                                 String lastSeenMobileTechCheck,
                                                 String lastSeenPci, String lastSeenPsc, String lastSeenCpid, String lastSeenBsic,
                                                 String lastSeenRfcn, String lastSeenBandwidth, String testNotPerformed,
                                                 String lastSeenNetworkMeteredness) {
        // Cell info and service state are read only when the advanced location check passes;
        // otherwise getCellTowerInfo receives enabled=false and hands back a tower built from the
        // operator codes and technology alone.
        boolean advanceLocationPermissionEnabled = TUUtilityFunctions.checkAdvancedLocationPermissionAvailability(context, true);
        List<CellInfo> cellInfoFromCellLocation = null;
        TelephonyManager telephonyManager;

        try {
            telephonyManager = TUTelephonyManager.getInstance().getTelephonyManager();
        } catch (TUTelephonyManagerException e) {
            return true;
        }

        // Starts from the platform data network type; on multi-slot devices below API 24 it is
        // replaced below by a data-SIM-specific value.
        int mobileTechnologyConstant = getNetworkType(context, telephonyManager);
        // More than one configured slot counts as multi-SIM, which also selects the data SIM for
        // MCC/MNC and the dual-SIM branch of the tower lookup.
        boolean multiSimActive = TUConfiguration.getSlotCount(context) > 1;

        //Only use deprecated method for < API 24. >=24 onwards having not restricted
        //-ted access to getActiveNetworkInfo.
        if (multiSimActive && Build.VERSION.SDK_INT < 24) {
            // Data SIM configuration used when the active network subtype is not available.
            TU_SIM_Config dataSIM = TUConfiguration.getDataSIM(context);

            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager == null) {
                return true;
            }

            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            // A connected active network of TYPE_MOBILE supplies its subtype; a non-mobile or
            // missing active network leaves 0 here.
            int connectionStatusConstant = 0;
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                connectionStatusConstant = networkInfo.getSubtype();
            }

            // A subtype of 0 falls back to the per-SIM technology of the data SIM; e.g. an active
            // Wi-Fi network on a dual-SIM API 23 phone reads the data SIM's own network type
            // instead.
            if (connectionStatusConstant == 0) {
                mobileTechnologyConstant = getNetworkTechnologyForDualSIM(telephonyManager, dataSIM);
            } else {
                mobileTechnologyConstant = connectionStatusConstant;
            }
        }

        TUConnectionTechnology mobileConnectionTechnologyEnum = getMobileTechnology(mobileTechnologyConstant);
        // Element 0 is the MCC and element 1 the MNC, either of which may be the error string; on
        // multi-slot devices the data SIM is passed so the lookup can target its slot.
        String[] mccAndMncString = getCurrentMCCandMNC(telephonyManager, advanceLocationPermissionEnabled, mobileConnectionTechnologyEnum,
                multiSimActive, multiSimActive ? TUConfiguration.getDataSIM(context) : null);
        TUServiceState testSubject = null;

        String mobileCountryCode = mccAndMncString[0];
        String mobileNetworkCode = mccAndMncString[1];

        if (advanceLocationPermissionEnabled) {
            cellInfoFromCellLocation = TUConnectionInformation.getAllCellInfo(context, telephonyManager);
            testSubject = TUConnectionInformation.getServiceStateData(context);
        }

        // The data SIM slot id and slot count steer getCellTowerInfo into its dual-SIM selection;
        // a single-slot device passes slot 0 and a count of 1.
        TU_Cell_Tower towerObject = getCellTowerInfo(cellInfoFromCellLocation, telephonyManager, testSubject, advanceLocationPermissionEnabled, mobileCountryCode, mobileNetworkCode, getMobileTechnology(mobileTechnologyConstant), multiSimActive ? (TUConfiguration.getDataSIM(context).getSlotID()) : 0,
                multiSimActive ? TUConfiguration.getSlotCount(context) : 1);

        // The cell type actually found is checked against the reported technology; e.g. an NR_5G
        // report while the tower is a 4G cell is compared as FIVEG_LTE, matching how the last-seen
        // value would have been stored.
        int mobileTechSanityConstant = TUConnectionInformation.mobileTechSanityCheck(towerObject.getCellType(), getMobileTechnology(mobileTechnologyConstant).getRepNumber());
        // Meteredness is part of the identity check, so a switch between metered and unmetered
        // networks counts as a tower change even when the cell stays the same.
        String networkMeteredness = String.valueOf(TUConnectionInformation.getNetworkMeterednessStatus(context, connectivityState));

        // All comparisons are on decimal strings; testNotPerformed is not a last-seen tower value
        // but must itself equal the not-performed code string for the result to be true.
        return (lastSeenCid.equals(String.valueOf(towerObject.getCID())))
                && (lastSeenLac.equals(String.valueOf(towerObject.getLAC())))
                && lastSeenMobileTechCheck.equals(String.valueOf(mobileTechSanityConstant))
                && lastSeenPci.equals(String.valueOf(towerObject.getPCI()))
                && lastSeenPsc.equals(String.valueOf(towerObject.getPSC()))
                && lastSeenCpid.equals(String.valueOf(towerObject.getCPID()))
                && testNotPerformed.equals(T_StaticDefaultValues.getDefaultTestNotPerformedCodeString())
                && lastSeenRfcn.equals(String.valueOf(towerObject.getRFCN()))
                && lastSeenBandwidth.equals(String.valueOf(towerObject.getBandwidth()))
                && lastSeenBsic.equals(String.valueOf(towerObject.getBSIC()))
                && lastSeenNetworkMeteredness.equals(networkMeteredness);
    }

    /**
     * Collects the information elements of a scan result as base64 encoded entries,
     * limited by the configured element count and byte limit.
     */
    public static String extractInformationElements(ScanResult scanResult) {
        // Collection runs only on API 30+ with enableCollectingInformationElements set; otherwise
        // the default empty-array string is returned without reading the scan result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && TNAT_INTERNAL_Globals.getConfiguration().enableCollectingInformationElements) {
            List<TNAT_DBTABLE_WifiVisibility.TUScanResultInfoElement> infoElements = new ArrayList<>();
            // A positive configured count caps how many elements are read, while 0 or less means
            // all; e.g. 12 elements with a cap of 5 reads the first 5, and a cap of 20 still reads
            // all 12.
            int elementCount = scanResult.getInformationElements().size();
            int maxElementCount = TNAT_INTERNAL_Globals.getConfiguration().informationElementsCount;
            if (maxElementCount > 0 && maxElementCount < elementCount) {
                elementCount = maxElementCount;
            }
            // A configured byte limit below 1 is treated as no limit, so each element's whole
            // remaining payload is copied.
            int byteLimit = TNAT_INTERNAL_Globals.getConfiguration().informationElementsByteLimit;
            if (byteLimit < 1) {
                byteLimit = Integer.MAX_VALUE;
            }
            // Elements are taken in the order the scan result lists them, and the output list
            // keeps that order.
            for (int i = 0; i < elementCount; i++) {
                ScanResult.InformationElement element = scanResult.getInformationElements().get(i);
                try {
                    // Each payload is truncated to the byte limit; e.g. a 40-byte element with a
                    // limit of 16 stores only its first 16 bytes.
                    byte[] elementBytes = new byte[Math.min(byteLimit, element.getBytes().remaining())];
                    element.getBytes().get(elementBytes);
                    // Base64.DEFAULT output ends with a line break, which trim() removes before
                    // the string is stored together with the element id and extension id.
                    infoElements.add(new TNAT_DBTABLE_WifiVisibility.TUScanResultInfoElement(element.getId(),
                            element.getIdExt(), Base64.encodeToString(elementBytes, Base64.DEFAULT).trim()));
                } catch (Exception e) {
                    // A failing element is logged and skipped, so the remaining elements are still
                    // collected and the result may hold fewer entries than elementCount.
                    TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG,
                            "Exception decoding information element bytes " + e.getMessage(), e);
                }
            }
            // The collected id, extension id and Base64 triples are serialized as an array of
            // arrays.
            return TUUtilityFunctions.getArrayOfArraysAsString(infoElements);
        }
        return T_StaticDefaultValues.getDefaultEmptyArrayString();
    }


    /**
     * Dual-SIM variant of the cell-list scan: each registered cell whose technology fits the
     * handset network class is written into its own TU_Cell_Tower.copy of the base tower and
     * collected. Which copy is returned depends on how many matched and on the data SIM slot, and
     * the base tower is returned when none qualify.
     */
    private static TU_Cell_Tower findRegisteredCellForDS(List<CellInfo> cellInfoList, TU_Cell_Tower cellTower,
                                                         NETWORK_CLASS handsetNC, int slotID, int slotCount, TUServiceState serviceState) {

        List<TU_Cell_Tower> foundCells = new ArrayList<TU_Cell_Tower>();

        for (CellInfo cellInfo : cellInfoList) {
            // LTE cells qualify for both 4G and 5G handset classes; 3G, 2G, CDMA and TD-SCDMA
            // cells need the exactly matching class.
            if (cellInfo instanceof CellInfoLte && cellInfo.isRegistered()
                    && (handsetNC == NETWORK_CLASS._4G || handsetNC == NETWORK_CLASS._5G)) {


                // On API 28+ LTE cells reported as secondary serving are skipped, so only primary
                // or otherwise registered LTE entries are collected.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        && cellInfo.getCellConnectionStatus() == CellInfo.CONNECTION_SECONDARY_SERVING) {
                    continue;
                }
                // The connection status is set on the copy before its identity fields, so both
                // come from the same cell entry.
                final TU_Cell_Tower found = TU_Cell_Tower.copy(cellTower);
                // The connection status is written onto the copy that is returned.
                setCellConnectionStatus(found, cellInfo);
                setLTECell(found, ((CellInfoLte) cellInfo).getCellIdentity());
                foundCells.add(found);
            } else if (cellInfo instanceof CellInfoWcdma && cellInfo.isRegistered()
                    && handsetNC == NETWORK_CLASS._3G) {
                final TU_Cell_Tower found = TU_Cell_Tower.copy(cellTower);
                setCellConnectionStatus(found, cellInfo);
                setWCDMACell(found, ((CellInfoWcdma) cellInfo).getCellIdentity());
                foundCells.add(found);
            } else if (cellInfo instanceof CellInfoGsm && cellInfo.isRegistered()
                    && handsetNC == NETWORK_CLASS._2G) {
                final TU_Cell_Tower found = TU_Cell_Tower.copy(cellTower);
                setCellConnectionStatus(found, cellInfo);
                setGSMCell(found, ((CellInfoGsm) cellInfo).getCellIdentity());
                foundCells.add(found);
            } else if (cellInfo instanceof CellInfoCdma && cellInfo.isRegistered()
                    && handsetNC == NETWORK_CLASS.CDMA) {
                final TU_Cell_Tower found = TU_Cell_Tower.copy(cellTower);
                setCellConnectionStatus(found, cellInfo);
                setCDMACell(found, ((CellInfoCdma) cellInfo).getCellIdentity());
                foundCells.add(found);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P
                    && cellInfo instanceof CellInfoTdscdma && cellInfo.isRegistered()
                    && handsetNC == NETWORK_CLASS.TD_SCDMA) {
                final TU_Cell_Tower found = TU_Cell_Tower.copy(cellTower);
                setCellConnectionStatus(found, cellInfo);
                setTDSCDMACell(found, ((CellInfoTdscdma) cellInfo).getCellIdentity());
                foundCells.add(found);
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && cellInfo instanceof CellInfoNr &&
                    cellInfo.isRegistered() && handsetNC == NETWORK_CLASS._5G) {
                // NR cells must not be secondary serving and must pass isIncorrect5G, which
                // rejects an NR identity with an NCI of Integer.MAX_VALUE when the base tower is
                // already typed as 4G.
                if (cellInfo.getCellConnectionStatus() != CellInfo.CONNECTION_SECONDARY_SERVING) {
                    if (!isIncorrect5G(cellTower, (CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity())) {
                        final TU_Cell_Tower found = TU_Cell_Tower.copy(cellTower);
                        setCellConnectionStatus(found, cellInfo);
                        setNRCell(found, (CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity(), serviceState);
                        foundCells.add(found);
                    }
                }
            }

        }
        // No match returns the base tower as given, and a single match is returned whatever the
        // slot.
        if (foundCells.size() == 0) return cellTower;
        if (foundCells.size() == 1) {
            return foundCells.get(0);
        }
        // With several matches, slot 0 takes the first and slot 1 on a two-slot device takes the
        // second; e.g. two registered LTE cells with data on slot 1 of a two-slot phone return the
        // second copy.
        if (slotID == 0) {
            return foundCells.get(0);
        } else if (slotCount == 2 && slotID == 1) {
            return foundCells.get(1);
        } else {
            // Any other slot and count combination returns the first copy whose operator MCC and
            // MNC equal the cell's own MCC_CELL and MNC_CELL, or the base tower if none do.
            for (TU_Cell_Tower found : foundCells) {
                if (found.getMCC().equals(found.getMCC_CELL())
                        && found.getMNC().equals(found.getMNC_CELL())) {
                    return found;
                }
            }
        }
        return cellTower;
    }

    /**
     * Maps the global airplane-mode setting to 1 when it is 0 or absent, 2 for any non-zero value,
     * and 0 when reading it throws; getConnectivityState treats 2 as airplane mode on.
     */
    public static int getAirplaneModeState(Context context) {
        try {
            return (Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) == 0) ? 1 : 2;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * @param context          must be !null
     * @param telephonyManager instance of TelephonyManager
     * @return the cell infos, or null if they cannot be retrieved
     */
    @SuppressLint("MissingPermission")
    public static List<CellInfo> getAllCellInfo(Context context, TelephonyManager telephonyManager) {

        // Null is returned for a null TelephonyManager, a thrown exception, or whatever the
        // platform call itself returns.
        List<CellInfo> arrayCellInfo = null;

        if (telephonyManager == null) {
            return arrayCellInfo;
        }
        try {
            // On API 29+ with a target SDK of 29 or more, cell info comes from
            // TUFutureCellInfoTask instead of the direct getAllCellInfo call; any other
            // combination uses the direct call.
            if (Build.VERSION.SDK_INT >= 29 && TUUtilityFunctions.getTargetSdkVersion(context) >= Build.VERSION_CODES.Q) {
                return TUFutureCellInfoTask.getAllCellInfo(telephonyManager);
            }
            return telephonyManager.getAllCellInfo();
        } catch (Exception e1) {
            // Any exception is logged and ends in null, the same result a caller sees for a null
            // TelephonyManager.
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Ex thrown in get cell infos #1: " + e1.getMessage(), e1);
        }
        return arrayCellInfo;
    }

    /**
     * Returns 3 for idle, 1 for ringing and 2 for off-hook; 0 is returned when the phone
     * permission is missing on a target SDK above 30, for a state outside those three, or when the
     * lookup throws.
     */
    public static int getCallState(Context context) {
        // The target SDK is read from the global SDK context, while the permission is checked
        // against the context passed in.
        int targetSdkVersion = TUUtilityFunctions.getTargetSdkVersion(TNAT_INTERNAL_Globals.getContext());
        if (targetSdkVersion > Build.VERSION_CODES.R && !TUUtilityFunctions.checkPhonePermissionAvailability(context)) {
            return 0;
        }

        int callStateEnum = 0;

        try {
            int androidCallState = TUTelephonyManager.getInstance().getCallState();

            switch (androidCallState) {
                case TelephonyManager.CALL_STATE_IDLE:
                    callStateEnum = 3;
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    callStateEnum = 1;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    callStateEnum = 2;
                    break;
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.high, TAG, "Error in getCallState method.", e);
        }

        return callStateEnum;
    }


    /**
     * Below apiLevel the not-performed code is returned without touching the manager; apiLevel is
     * the only version guard around getSimSpecificCarrierId and getSimCarrierId, which the NewApi
     * suppression relies on.
     */
    @SuppressLint("NewApi")
    public static int getCarrierId(TelephonyManager telephonyManager, boolean isDualSim, int apiLevel) {

        int carrierId = T_StaticDefaultValues.getDefaultTestNotPerformedCode();

        if (Build.VERSION.SDK_INT >= apiLevel) {
            if (telephonyManager == null) {
                // A null manager gives the error code only once the API level is reached.
                return T_StaticDefaultValues.getDefaultErrorCode();
            }
            // The SIM is only asked when it is ready; dual SIM uses the SIM-specific carrier id,
            // single SIM the general SIM carrier id.
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                if (isDualSim) {
                    carrierId = telephonyManager.getSimSpecificCarrierId();
                } else {
                    carrierId = telephonyManager.getSimCarrierId();
                }
            }
            // UNKNOWN_CARRIER_ID from the platform is reported as the default error code.
            if (carrierId == TelephonyManager.UNKNOWN_CARRIER_ID) {
                carrierId = T_StaticDefaultValues.getDefaultErrorCode();
            }
        }

        return carrierId;
    }

    /**
     * Returns the not-performed code when cell info collection is disabled, the error code for a
     * null list, and otherwise the list size, so an empty list gives 0; the context is not read.
     */
    public static int getCellCount(Context context, List<CellInfo> cellInfos, boolean cellInfoEnabled) {
        int countInt = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        if (!cellInfoEnabled) {
            return countInt;
        }
        try {
            countInt = cellInfos != null ? cellInfos.size() : T_StaticDefaultValues.getDefaultErrorCode();
        } catch (Exception e) {
            countInt = T_StaticDefaultValues.getDefaultErrorCode();
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Ex retrieving cell info", e);
        }
        return countInt;
    }

    // Invokes the named getter reflectively on the signal strength object
    public static int getCellSignal(SignalStrength signalStrength, Object cellIdentity, String methodName) {
        // A null cellIdentity looks the getter up on SignalStrength and invokes it on
        // signalStrength; otherwise cellIdentity must be a CellSignalStrengthLte, or a
        // CellSignalStrengthTdscdma on API 29+, and the getter runs on it. Any other object, or
        // both arguments null, returns the error code at once.
        try {
            Method[] methods = null;
            if (cellIdentity == null && signalStrength != null) {
                methods = SignalStrength.class.getMethods();
            } else if (cellIdentity != null) {
                if (cellIdentity instanceof CellSignalStrengthLte) {
                    methods = CellSignalStrengthLte.class.getMethods();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cellIdentity instanceof CellSignalStrengthTdscdma) {
                    methods = CellSignalStrengthTdscdma.class.getMethods();
                } else {
                    return T_StaticDefaultValues.getDefaultErrorCode();
                }
            } else {
                return T_StaticDefaultValues.getDefaultErrorCode();
            }

            // The first public method with the given name is invoked with no arguments; a missing
            // name ends the loop and returns the error code, and a non-Integer result or
            // invocation failure is caught below and also gives the error code.
            for (Method method : methods) {
                if (method.getName().equals(methodName)) {
                    int signal = T_StaticDefaultValues.getDefaultErrorCode();
                    if (cellIdentity == null && signalStrength != null) {
                        signal = (Integer) method.invoke(signalStrength);
                    } else if (cellIdentity != null) {
                        signal = (Integer) method.invoke(cellIdentity);
                    }

                    // Integer.MAX_VALUE and SIGNAL_MAX_VALUE are both replaced by the error code;
                    // e.g. a reflective getLteRsrp returning Integer.MAX_VALUE comes back as the
                    // error code, while -98 is returned as -98.
                    if (signal == Integer.MAX_VALUE || signal == SIGNAL_MAX_VALUE) {
                        signal = T_StaticDefaultValues.getDefaultErrorCode();
                    }
                    return signal;
                }
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Get Cell Signal failed: " + e.getMessage(), e);
        }
        return T_StaticDefaultValues.getDefaultErrorCode();
    }

    /**
     * Retrieves current serving tower information.
     *
     * @param cellInfoList     - list of cell information
     * @param telephonyManager - telephonyManager instance
     * @param serviceState     - ServiceState instance
     * @param enabled          - if cell attributes collection is enabled
     * @param mcc              - current mccCode
     * @param mnc              - current mncCode
     * @param connectionTech   - current connection technology
     * @param dataSimSlotId    - data slot id
     * @param slotCount        - simSlotsCount
     * @return current cell tower information object
     */
    @SuppressLint("MissingPermission")
    public static TU_Cell_Tower getCellTowerInfo(List<CellInfo> cellInfoList,
                                                 TelephonyManager telephonyManager,
                                                 TUServiceState serviceState, boolean enabled,
                                                 String mcc, String mnc,
                                                 TUConnectionTechnology connectionTech, int dataSimSlotId, int slotCount) {

        // The tower starts from the supplied operator codes and technology; its cell fields are
        // filled from the first of the sources below that yields them.
        TU_Cell_Tower towerInfo = new TU_Cell_Tower(mcc, mnc, connectionTech);

        // Without cell-attribute collection, or with an MCC or MNC equal to the error string, only
        // the operator-level tower is returned and no cell source is consulted.
        if (!enabled
                || mcc.equals(T_StaticDefaultValues.getDefaultErrorCodeString())
                || mnc.equals(T_StaticDefaultValues.getDefaultErrorCodeString())) {
            return towerInfo;
        }

        // The handset network class decides which cell technologies are accepted; UNKNOWN accepts
        // every technology in the checks below.
        NETWORK_CLASS handsetNC = NETWORK_CLASS.getNetworkClassFromTechnology(connectionTech);
        int buildVersion = Build.VERSION.SDK_INT;
        // On API 30+ the service state's registration info is tried first.
        if (buildVersion >= Build.VERSION_CODES.R) {
            if (serviceState != null && serviceState.getNri() != null && serviceState.getNri().getCellIdentity() != null) {
                CellIdentity cellIdentity = serviceState.getNri().getCellIdentity();
                // The registration identity is applied only when its technology fits the handset
                // class; e.g. a WCDMA identity while the class is 4G is ignored and the tower
                // stays unset here.
                if (cellIdentity instanceof CellIdentityLte && (handsetNC == NETWORK_CLASS._4G
                        || handsetNC == NETWORK_CLASS._5G || handsetNC == NETWORK_CLASS.UNKNOWN)) {
                    setLTECell(towerInfo, (CellIdentityLte) cellIdentity);
                } else if (cellIdentity instanceof CellIdentityWcdma && (handsetNC == NETWORK_CLASS._3G || handsetNC == NETWORK_CLASS.UNKNOWN)) {
                    setWCDMACell(towerInfo, (CellIdentityWcdma) cellIdentity);
                } else if (cellIdentity instanceof CellIdentityGsm && (handsetNC == NETWORK_CLASS._2G || handsetNC == NETWORK_CLASS.UNKNOWN)) {
                    setGSMCell(towerInfo, (CellIdentityGsm) cellIdentity);
                } else if (cellIdentity instanceof CellIdentityCdma && (handsetNC == NETWORK_CLASS.CDMA || handsetNC == NETWORK_CLASS.UNKNOWN)) {
                    setCDMACell(towerInfo, (CellIdentityCdma) cellIdentity);
                } else if (cellIdentity instanceof CellIdentityTdscdma && (handsetNC == NETWORK_CLASS.TD_SCDMA || handsetNC == NETWORK_CLASS.UNKNOWN)) {
                    setTDSCDMACell(towerInfo, (CellIdentityTdscdma) cellIdentity);
                } else if (cellIdentity instanceof CellIdentityNr && (handsetNC == NETWORK_CLASS._5G || handsetNC == NETWORK_CLASS.UNKNOWN)) {
                    setNRCell(towerInfo, (CellIdentityNr) cellIdentity, serviceState);
                }
                // Both identifiers must be non-negative for this source to win, after which the
                // tower is enriched from the cell list and returned; e.g. a CID still at a
                // negative value falls through to the list scan.
                if (towerInfo.getLAC() >= 0 && towerInfo.getCID() >= 0) {
                    if (buildVersion >= Build.VERSION_CODES.P) {
                        // Connection status and any fuller identity come from the cell-list entry
                        // of the same type whose CID and LAC equal the ones just set.
                        setTowerFromCellInfoList(towerInfo, cellInfoList, serviceState);
                    }
                    return towerInfo;
                }
            }
        }

        // Single-SIM devices take the first registered cell of an accepted technology. Connection
        // status is written for every entry examined, so after the loop it reflects the entry that
        // ended the scan, or the last entry when nothing matched.
        if (cellInfoList != null && cellInfoList.size() > 0) {
            if (slotCount < 2) {
                for (final CellInfo cellInfo : cellInfoList) {
                    setCellConnectionStatus(towerInfo, cellInfo);
                    if (cellInfo instanceof CellInfoLte && cellInfo.isRegistered()) {
                        // LTE entries are skipped when secondary serving on API 28+. For a 5G
                        // handset class the loop does not stop at LTE, so a later registered NR
                        // cell can overwrite the LTE fields.
                        if ((handsetNC == NETWORK_CLASS._4G || handsetNC == NETWORK_CLASS._5G || handsetNC == NETWORK_CLASS.UNKNOWN)
                                && (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                                || cellInfo.getCellConnectionStatus() != CellInfo.CONNECTION_SECONDARY_SERVING)) {
                            CellIdentityLte cellIdentity = ((CellInfoLte) cellInfo).getCellIdentity();
                            setLTECell(towerInfo, cellIdentity);
                            if (handsetNC != NETWORK_CLASS._5G) {
                                break;
                            }
                        }
                    } else if (cellInfo instanceof CellInfoWcdma && cellInfo.isRegistered()) {
                        // Each of the remaining technologies ends the scan at its first accepted
                        // registered cell.
                        if (handsetNC == NETWORK_CLASS._3G || handsetNC == NETWORK_CLASS.UNKNOWN) {
                            setWCDMACell(towerInfo, ((CellInfoWcdma) cellInfo).getCellIdentity());
                            break;
                        }
                    } else if (cellInfo instanceof CellInfoGsm && cellInfo.isRegistered()) {
                        if (handsetNC == NETWORK_CLASS._2G || handsetNC == NETWORK_CLASS.UNKNOWN) {
                            setGSMCell(towerInfo, ((CellInfoGsm) cellInfo).getCellIdentity());
                            break;
                        }
                    } else if (cellInfo instanceof CellInfoCdma && cellInfo.isRegistered()) {
                        if (handsetNC == NETWORK_CLASS.CDMA || handsetNC == NETWORK_CLASS.UNKNOWN) {
                            setCDMACell(towerInfo, ((CellInfoCdma) cellInfo).getCellIdentity());
                            break;
                        }
                    } else if (buildVersion > Build.VERSION_CODES.P
                            && cellInfo instanceof CellInfoTdscdma && cellInfo.isRegistered()) {
                        if (handsetNC == NETWORK_CLASS.TD_SCDMA || handsetNC == NETWORK_CLASS.UNKNOWN) {
                            setTDSCDMACell(towerInfo, ((CellInfoTdscdma) cellInfo).getCellIdentity());
                            break;
                        }
                    } else if (buildVersion > Build.VERSION_CODES.P && cellInfo instanceof CellInfoNr && cellInfo.isRegistered()) {
                        // NR cells need a 5G or UNKNOWN class, must not be secondary serving, and
                        // must pass isIncorrect5G against the tower as built so far; e.g. an LTE
                        // anchor already set plus an NR entry with NCI Integer.MAX_VALUE keeps the
                        // LTE values.
                        if ((handsetNC == NETWORK_CLASS._5G || handsetNC == NETWORK_CLASS.UNKNOWN)
                                && cellInfo.getCellConnectionStatus() != CellInfo.CONNECTION_SECONDARY_SERVING &&
                                !isIncorrect5G(towerInfo, (CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity())) {
                            setNRCell(towerInfo, (CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity(), serviceState);
                            break;
                        }
                    }
                }
            } else {
                // Devices with two or more slots delegate to findRegisteredCellForDS, which
                // chooses among matches by data-SIM slot.
                towerInfo = findRegisteredCellForDS(cellInfoList, towerInfo, handsetNC, dataSimSlotId, slotCount, serviceState);
            }

            // When the scan leaves both LAC and CID at the error code, the tower is returned and
            // the legacy CellLocation fallbacks below are not tried.
            if (towerInfo.getLAC() == T_StaticDefaultValues.getDefaultErrorCode() && towerInfo.getCID() == T_StaticDefaultValues.getDefaultErrorCode()) {
                return towerInfo;
            }
        }

        // A known LAC with a CID of 0 gets its CID from the legacy GsmCellLocation, but only if
        // that location's LAC agrees; e.g. tower LAC 4100 and location LAC 4100 with CID 22117
        // sets 22117, while location LAC 4200 sets the error code. A non-GSM location leaves the
        // CID at 0.
        if (towerInfo.getLAC() >= 0 && towerInfo.getCID() == 0) {
            try {
                CellLocation cellLocation = telephonyManager.getCellLocation();
                if (cellLocation instanceof GsmCellLocation) {
                    if (((GsmCellLocation) cellLocation).getLac() == towerInfo.getLAC()) {
                        towerInfo.setCID(((GsmCellLocation) cellLocation).getCid());
                    } else {
                        towerInfo.setCID(T_StaticDefaultValues.getDefaultErrorCode());
                    }
                }
            } catch (Exception cellLocationError) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG,
                        "TelephonyManager.getCellLocation failure: " + cellLocationError.getMessage(), cellLocationError);
                // A failing legacy lookup marks the CID as an error rather than leaving the 0.
                towerInfo.setCID(T_StaticDefaultValues.getDefaultErrorCode());
            }

        } else if (slotCount > 1) {
            // Dual-SIM towers skip the legacy whole-location fallback that follows.
            return towerInfo;
        } else if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || NETWORK_CLASS.getNetworkClassFromTechnology(connectionTech)
                == NETWORK_CLASS._2G) &&
                (cellInfoList == null || towerInfo.getLAC() == T_StaticDefaultValues.getDefaultErrorCode() || towerInfo.getCID() == T_StaticDefaultValues.getDefaultErrorCode())) {
            // The legacy fallback runs only below API 21 or on a 2G connection, and only when the
            // cell list is null or LAC or CID is still the error code.
            try {
                // A negative cell MNC resets both cell codes to the error string before the
                // location is read.
                if (Integer.parseInt(towerInfo.getMNC_CELL()) < 0) {
                    towerInfo.setMCC_CELL(T_StaticDefaultValues.getDefaultErrorCodeString());
                    towerInfo.setMNC_CELL(T_StaticDefaultValues.getDefaultErrorCodeString(), NETWORK_CLASS._2G);
                }

                CellLocation cellLocation = telephonyManager.getCellLocation();
                if (cellLocation instanceof GsmCellLocation) {
                    towerInfo.setLAC(((GsmCellLocation) cellLocation).getLac());
                    towerInfo.setCID(((GsmCellLocation) cellLocation).getCid());
                    // For a 4G handset the PCI is set to the error code, and for 3G the PSC is
                    // taken from the location; in every GSM case the cell type is set to UNKNOWN.
                    if (handsetNC == NETWORK_CLASS._4G) {
                        towerInfo.setPCI(T_StaticDefaultValues.getDefaultErrorCode());
                    } else if (handsetNC == NETWORK_CLASS._3G) {
                        towerInfo.setPSC(((GsmCellLocation) cellLocation).getPsc());
                    }
                    towerInfo.setCellType(NETWORK_CLASS.UNKNOWN);
                } else if (cellLocation instanceof CdmaCellLocation) {
                    // A CDMA location maps the network id to LAC and the base station id to CID,
                    // with the cell type set to CDMA.
                    towerInfo.setLAC(((CdmaCellLocation) cellLocation).getNetworkId());
                    towerInfo.setCID(((CdmaCellLocation) cellLocation).getBaseStationId());
                    towerInfo.setCellType(NETWORK_CLASS.CDMA);
                }
            } catch (Exception e2) {
                // Failures here are only logged; fields set before the exception are kept.
                TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG,
                        "TelephonyManager.getCellLocation failure: " + e2.getMessage(), e2);
            }

            // An MCC equal to the not-performed code with a non-negative MNC is the CDMA form
            // produced by getCurrentMCCandMNC, so the cell type is forced to CDMA.
            if (Integer.parseInt(mcc) == T_StaticDefaultValues.getDefaultTestNotPerformedCode() && Integer.parseInt(mnc) >= 0) {
                if (towerInfo.getCellType() != NETWORK_CLASS.CDMA) {
                    towerInfo.setCellType(NETWORK_CLASS.CDMA);
                }
            }
        }
        return towerInfo;
    }


    /**
     * Determines the current connectivity state of the device.
     *
     * @param context acquired in the Main class
     * @return the connectivity state
     */
    public static TUConnectivityState getConnectivityState(Context context) {
        // The whole computation runs under connectionLock. A connected active network decides the
        // result by its legacy type and roaming flag; otherwise a present SIM outside airplane
        // mode yields a call-service-only or no-service state, and everything else NONE. A null
        // context, unavailable TelephonyManager or ConnectivityManager, or a throwing
        // getActiveNetworkInfo return UNKNOWN.
        synchronized (connectionLock) {
            if (context == null) {
                return TUConnectivityState.UNKNOWN;
            }
            TelephonyManager telephonyManager;
            try {
                telephonyManager = TUTelephonyManager.getInstance().getTelephonyManager();
            } catch (TUTelephonyManagerException e) {
                return TUConnectivityState.UNKNOWN;
            }
            boolean connectivity_simPresent;
            // A SIM counts as present only when the phone type is not NONE and the data SIM's MCC
            // or MNC parses to a non-negative number.
            connectivity_simPresent = (telephonyManager != null) && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
            if (connectivity_simPresent) {
                connectivity_simPresent = (Integer.parseInt(TUConfiguration.getDataSIM(context).getMcc()) >= 0 || Integer.parseInt(TUConfiguration.getDataSIM(context).getMnc()) >= 0);
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return TUConnectivityState.UNKNOWN;
            }
            NetworkInfo networkInfo;
            try {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            } catch (Exception e) {
                return TUConnectivityState.UNKNOWN;
            }
            if (networkInfo != null && networkInfo.isConnected()) {
                boolean isRoaming = networkInfo.isRoaming();
                TUConnectivityState tuNetworkOnAndroidConfiguration;

                // Wi-Fi and WiMAX map to WIFI or WIFI_ROAMING, every mobile sub-type to MOBILE or
                // MOBILE_ROAMING, Ethernet to ETHERNET, and Bluetooth or any other type to NONE.
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                    case ConnectivityManager.TYPE_WIMAX:
                        if (!isRoaming) {
                            tuNetworkOnAndroidConfiguration = TUConnectivityState.WIFI;
                        } else {
                            tuNetworkOnAndroidConfiguration = TUConnectivityState.WIFI_ROAMING;
                        }
                        break;
                    case ConnectivityManager.TYPE_ETHERNET:
                        tuNetworkOnAndroidConfiguration = TUConnectivityState.ETHERNET;
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                    case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    case ConnectivityManager.TYPE_MOBILE_MMS:
                    case ConnectivityManager.TYPE_MOBILE_SUPL:
                        if (!isRoaming) {
                            tuNetworkOnAndroidConfiguration = TUConnectivityState.MOBILE;
                        } else {
                            tuNetworkOnAndroidConfiguration = TUConnectivityState.MOBILE_ROAMING;
                        }
                        break;
                    case ConnectivityManager.TYPE_BLUETOOTH:
                    default:
                        tuNetworkOnAndroidConfiguration = TUConnectivityState.NONE;
                        break;
                }
                return tuNetworkOnAndroidConfiguration;
            } else if (connectivity_simPresent && getAirplaneModeState(context) != 2) {
                //get multi SIM flag
                final boolean multiSimFlag = TUConfiguration.isMultiSimActive(context);
                // With no connected data network, the SIM still counts as having call service when
                // voice is in service, a network type is reported, or the network MCC parses to a
                // non-negative number.
                boolean advanceLocationPermissionEnabled = TUUtilityFunctions.checkAdvancedLocationPermissionAvailability(context, true);

                boolean isRoaming = telephonyManager.isNetworkRoaming();
                int mobileConnectionTypeConstant = getNetworkType(context, telephonyManager);

                TUServiceState serviceState = getServiceStateData(context);

                int carrierVoiceServiceEnum = serviceState.getVoiceServiceState();

                TUConnectionTechnology mobileConnectionTypeEnum = getMobileTechnology(mobileConnectionTypeConstant);
                String[] mccAndMncString;
                mccAndMncString = getCurrentMCCandMNC(telephonyManager, advanceLocationPermissionEnabled, mobileConnectionTypeEnum, multiSimFlag, TUConfiguration.getDataSIM(context));
                // Any one of the three conditions is enough; e.g. voice out of service while the
                // network type is LTE still gives CALL_SERVICE_ONLY, or its roaming form when the
                // network is roaming.
                if ((carrierVoiceServiceEnum == ServiceState.STATE_IN_SERVICE)
                        || (mobileConnectionTypeConstant != 0)
                        || (Integer.parseInt(mccAndMncString[0]) >= 0)) {
                    TUConnectivityState tuNetworkOnAndroidConfiguration;
                    if (isRoaming) {
                        tuNetworkOnAndroidConfiguration = TUConnectivityState.CALL_SERVICE_ONLY_ROAMING;
                    } else {
                        tuNetworkOnAndroidConfiguration = TUConnectivityState.CALL_SERVICE_ONLY;
                    }
                    return tuNetworkOnAndroidConfiguration;
                }
                // A ready data SIM whose voice service is out of service is reported as
                // NO_SERVICE; other combinations, such as STATE_EMERGENCY_ONLY, fall through to
                // NONE.
                if (TUConfiguration.getDataSIM(context).getSimState() == TelephonyManager.SIM_STATE_READY
                        && carrierVoiceServiceEnum == ServiceState.STATE_OUT_OF_SERVICE) {
                    return TUConnectivityState.NO_SERVICE;
                }

            }
            return TUConnectivityState.NONE;
        }
    }


    /**
     * Get the frequency of the connected WiFi Network.
     * If not on WIFI, and/or we don't have location permission,
     * the method returns not performed code, otherwise it returns the frequency.
     *
     * @param context  instance of Context
     * @param wifiInfo the instance of WifiInfo of connected WiFi
     * @return if all conditions are met returns the frequency, otherwise {@link T_StaticDefaultValues#getDefaultTestNotPerformedCode()}
     */
    public static int getCurrentConnectedWifiFrequency(Context context, WifiInfo wifiInfo, List<ScanResult> scanResults) {
        // Below API 21 a missing location permission or scan list gives not performed; with both
        // present the scan results are searched. On API 21+ a positive WifiInfo frequency wins,
        // and otherwise the scan results are searched; no match gives the error code.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                && (!hasLocationPermissionForWiFiInfo(context) || (scanResults == null))) {
            return T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && wifiInfo.getFrequency() > 0) {
            return wifiInfo.getFrequency();
        } else if (scanResults != null && !scanResults.isEmpty() && wifiInfo.getBSSID() != null) {
            //In case the above checks are false, we try to get WiFi channel.
            final String bssid = wifiInfo.getBSSID();
            // The do-while is reached only after the non-empty check, so index 0 exists; e.g. the
            // second scan result matching the connected BSSID with frequency 5180 returns 5180,
            // while a matching entry with frequency 0 is passed over.
            int i = 0;
            do {
                // frequency should be positive
                if (bssid.equals(scanResults.get(i).BSSID) && scanResults.get(i).frequency > 0) {
                    return scanResults.get(i).frequency;
                }
                i++;
            } while (i < scanResults.size());
        }
        return T_StaticDefaultValues.getDefaultErrorCode();
    }


    /**
     * Gets current Mobile Country Code (MCC) plus Mobile Network Code (MNC)
     *
     * @param telephonyManager the instance of TelephonyManager class
     * @param enabled          collect cell attributes
     * @param connectionTech   connection technology
     * @param dualSIM          is dual SIM device
     * @param dataSimConfig    data SIM
     * @return array with current MCC and MNC
     */
    public static String[] getCurrentMCCandMNC(TelephonyManager telephonyManager, boolean enabled,
                                               TUConnectionTechnology connectionTech,
                                               boolean dualSIM, TU_SIM_Config dataSimConfig) {

        // Both entries start as the error string and are kept on any early return or exception.
        String[] mccMncPair = new String[]{
                T_StaticDefaultValues.getDefaultErrorCodeString(),
                T_StaticDefaultValues.getDefaultErrorCodeString()
        };

        try {
            String networkOperator = null;

            //check if SDK version is below 28 (Build.VERSION_CODES.P) and that we've a dual sim_config
            if (dualSIM && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {

                // Dual SIM below API 22 reads MCC/MNC from system properties of the data SIM slot;
                // API 22 to 27 calls the per-phone operator getter by name through
                // TU_SIM_Config.getOutput; single SIM or API 28+ uses getNetworkOperator.
                if (dualSIM && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {

                    boolean storedInArray = TUPhoneProperty.arePhonePropertiesStoredInArray();
                    return TUPhoneProperty.getNetworkMCCMNCFromProperties(dataSimConfig, storedInArray);

                } else {
                    networkOperator = TU_SIM_Config.getOutput(telephonyManager,
                            "getNetworkOperatorForPhone",
                            dataSimConfig.getSlotID());
                }
            } else {
                networkOperator = telephonyManager.getNetworkOperator();
            }

            // A CDMA-family technology on a CDMA phone takes its codes from the CdmaCellLocation:
            // MCC becomes the not-performed string and MNC the system id. Without cell-attribute
            // permission the CDMA location is not read and both stay at the error string.
            if (isCdmaConnection(connectionTech) && telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {

                if (enabled) {
                    try {
                        // A CellLocation that is not a CdmaCellLocation makes the cast throw; that
                        // is logged here and the codes not yet set stay at the error string.
                        CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
                        mccMncPair[0] = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
                        if (cdmaCellLocation != null) {
                            mccMncPair[1] = String.valueOf(cdmaCellLocation.getSystemId());
                        }
                    } catch (Exception e) {
                        TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Get network CDMA MCCMNC exception: " + e.getMessage(), e);
                    }
                }
            } else {
                // The operator string is split after three characters: "310260" gives MCC "310"
                // and MNC "260", while "21407" gives "214" and "07". Strings shorter than four
                // characters or the literal "null" return both error strings.
                if (networkOperator != null && networkOperator.length() >= 4 && !networkOperator.equals("null")) {
                    mccMncPair[0] = networkOperator.substring(0, 3);
                    mccMncPair[1] = networkOperator.substring(3);
                    // An MCC that normalizeIfError maps below zero becomes the error string; the
                    // textual MCC is otherwise kept as is.
                    mccMncPair[0] = TUUtilityFunctions.normalizeIfError(Integer.parseInt(mccMncPair[0])) < 0 ? T_StaticDefaultValues.getDefaultErrorCodeString() : mccMncPair[0];
                } else {
                    return mccMncPair;
                }
            }
            // The MNC check applies to both paths, including the CDMA system id; a non-numeric MNC
            // throws NumberFormatException, which the catch turns into two error strings.
            mccMncPair[1] = TUUtilityFunctions.normalizeIfError(Integer.parseInt(mccMncPair[1])) < 0 ? T_StaticDefaultValues.getDefaultErrorCodeString() : mccMncPair[1];

        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Get network MCCMNC exception: " + e.getMessage(), e);
            mccMncPair[0] = T_StaticDefaultValues.getDefaultErrorCodeString();
            mccMncPair[1] = T_StaticDefaultValues.getDefaultErrorCodeString();
        }
        return mccMncPair;
    }

    /**
     * Retrieves current registered network provider name.
     */
    public static String getCurrentServiceProvider(TelephonyManager telephonyManager) {
        // Returns the error string for a null manager or an empty operator name, and the
        // registered operator name otherwise.
        if (telephonyManager == null) {
            return T_StaticDefaultValues.getDefaultErrorCodeString();
        }

        String networkOperator = telephonyManager.getNetworkOperatorName();
        if (networkOperator.equals("")) {
            return T_StaticDefaultValues.getDefaultErrorCodeString();
        }

        return networkOperator;
    }

    public static String getCurrentSpForDualSim(Context context, TelephonyManager telephonyManager, TU_SIM_Config dataSimConfig) {
        // Chooses the subscription to query: the data SIM's own sub id when it has phone
        // permission, the configured data sub id on API 24+, and on older versions with data and
        // voice on one SIM the default operator name. In the remaining cases subscription stays
        // -1.
        int subscription = -1;
        if (dataSimConfig.hasReadPhonePermission()) {
            subscription = dataSimConfig.getSubId();
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            subscription = TUConfiguration.getSimConfiguration(context).getDataSIMSubId();
        } else if (TUConfiguration.getSimConfiguration(context).isAPI22OrHigher()
                && TUConfiguration.getSimConfiguration(context).isDataAndVoiceOnSingleSIM()) {
            return getCurrentServiceProvider(telephonyManager);
        }

        // Without a subscription id the name is read from system properties for the data slot; an
        // empty property gives the error string.
        if (subscription == -1) {
            boolean storedInArray = TUPhoneProperty.arePhonePropertiesStoredInArray();
            String networkOperator = TUPhoneProperty.getNetworkServiceProviderFromProperties(dataSimConfig.getSlotID(), storedInArray);
            if (networkOperator.equals("")) {
                return T_StaticDefaultValues.getDefaultErrorCodeString();
            }

            return networkOperator;
        }
        // The per-subscription name getter is invoked by name with the subscription id; a null or
        // empty name gives the error string.
        String networkOperator = TU_SIM_Config.getOutput(telephonyManager, "getNetworkOperatorName", subscription);
        if (networkOperator == null || networkOperator.equals("")) {
            return T_StaticDefaultValues.getDefaultErrorCodeString();
        }

        return networkOperator;
    }


    /**
     * Gets the DNS provided to the device from router.
     *
     * @param context           used to get the system service for the connectivity manager
     * @param connectivityState the connectivity state whose network should be used
     * @return array string of DNS values
     */
    public static String getDNSList(Context context, TUConnectivityState connectivityState) {
        // Every failure path, including no matching network and an empty server list, returns the
        // empty-array string.
        String errorReturnValue = T_StaticDefaultValues.getDefaultEmptyArrayString();


        try {
            List<InetAddress> dnsServers = null;
            // Below API 21 up to four numbered DNS system properties are read, stopping at the
            // first missing or empty one; e.g. properties 1 and 2 set and 3 empty yields two
            // servers.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                dnsServers = new ArrayList<>();
                int i = 1;
                do {
                    String propertyValue = TUPhoneProperty.getDNSProperty(i);

                    if (propertyValue == null || propertyValue.length() == 0) {
                        break;
                    }
                    // InetAddress.getByName may throw for a value it cannot resolve, which the
                    // outer catch turns into the empty-array result.
                    dnsServers.add(InetAddress.getByName(propertyValue));

                    i++;

                } while (i <= 4);

            } else {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm == null) {
                    return errorReturnValue;
                }
                Network[] networks = cm.getAllNetworks();
                if (networks == null) {
                    return errorReturnValue;
                }
                // On API 21+ the list is taken from the first network whose capabilities match the
                // connectivity state with internet access; a match without link properties lets
                // the search continue.
                for (Network network : networks) {
                    NetworkCapabilities num = cm.getNetworkCapabilities(network);
                    if (num != null && isActiveNetworkWithConnectionToInternet(num, connectivityState)) {
                        LinkProperties prop = cm.getLinkProperties(network);
                        if (prop != null) {
                            dnsServers = prop.getDnsServers();
                            break;
                        }
                    }
                }

            }

            if (dnsServers == null || dnsServers.isEmpty()) {

                return errorReturnValue;
            }

            List<String> listDns = new ArrayList<>();
            for (InetAddress server : dnsServers) {
                // Each address passes through anonymizePrivateIPRange before being added, so the
                // stored list may differ from the raw server addresses.
                listDns.add(TUUtilityFunctions.anonymizePrivateIPRange(server));
            }
            return TUUtilityFunctions.getListAsArrayString(listDns);

        } catch (Exception e) {

            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Error accessing CM." + e.getMessage(), e);

        }
        return errorReturnValue;
    }

    /**
     * Retrieves the BSSID of the connected Wi-Fi AP
     *
     * @return valid BSSID
     */
    public static String getDeviceBssid(Context context, WifiInfo info) {


        // Needs an active Wi-Fi connection, Wi-Fi state permission and the Wi-Fi location check;
        // missing any gives the not-performed string. A null BSSID or the value 02:00:00:00:00:00,
        // compared case-insensitively, gives the error string.
        if (isOnWifi(context, false) && TUUtilityFunctions.hasWifiStatePermission() && hasLocationPermissionForWiFiInfo(context)) {
            String bssid = info.getBSSID();
            if (bssid != null && !"02:00:00:00:00:00".equalsIgnoreCase(bssid)) {
                return bssid;
            }
            return T_StaticDefaultValues.getDefaultErrorCodeString();
        }
        return T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    }

    /**
     * Retrieves the SSID of the connected Wi-Fi AP
     *
     * @return valid SSID
     */

    public static String getDeviceSsid(Context context, WifiInfo info) {

        // Same gates as getDeviceBssid, so a device on mobile data reports not performed rather
        // than an error.
        if (isOnWifi(context, false) && TUUtilityFunctions.hasWifiStatePermission() && hasLocationPermissionForWiFiInfo(context)) {

            if (info == null) {
                return T_StaticDefaultValues.getDefaultErrorCodeString();
            }

            String ssid = info.getSSID();
            // Null, empty and "<unknown ssid>" values are errors; the second, case-insensitive
            // test also rejects other capitalisations of that value.
            if (ssid == null || ssid.equals("") || ssid.equals("<unknown ssid>")
                    || "<unknown ssid>".equalsIgnoreCase(ssid)) {
                return T_StaticDefaultValues.getDefaultErrorCodeString();
            }
            // A leading quote strips the first and last characters, so a value of "Cafe" wrapped
            // in double quotes becomes Cafe.
            if (ssid.startsWith("\"")) {
                //sometimes the SSID is returned with quotes (i.e."ssid")
                //when needed to be overridden we don't want the quotes
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            return ssid;
        }
        return T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
    }

    public static TUEnums.DisplayedNetwork getDisplayedNetworkType() {
        // Only API 30+ asks TUTelephonyManager for the displayed network type; earlier versions
        // report NOT_PERFORMED without a lookup.
        int appSdkVersion = Build.VERSION.SDK_INT;

        //Since API level 30
        if (appSdkVersion >= Build.VERSION_CODES.R) {
            return TUTelephonyManager.getInstance().getDisplayNetworkType();
        } else {
            return TUEnums.DisplayedNetwork.NOT_PERFORMED;
        }
    }

    public static int getEcnoForWCDMACell(CellSignalStrengthWcdma cellSignalStrengthWcdma) {
        try {
            // API 30+ uses getEcNo directly; API 28 and 29 parse the number after "ecno=" in
            // toString(); older versions return not performed, and any exception gives the error
            // code.
            int buildVersion = Build.VERSION.SDK_INT;
            if (buildVersion >= Build.VERSION_CODES.R) {
                return cellSignalStrengthWcdma.getEcNo();
            } else if (buildVersion >= Build.VERSION_CODES.P) {
                String wcdmaAsString = cellSignalStrengthWcdma.toString();
                // The offset 5 is the length of "ecno=", so parsing starts right after the key.
                return getWcdmaValueFromString(wcdmaAsString, "ecno=", 5);
            }
            return T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Get ecno param failed: " + e.getMessage(), e);
            return T_StaticDefaultValues.getDefaultErrorCode();
        }
    }

    /**
     * @param context {@link Context}
     * @return equivalent home plmns
     */
    @SuppressLint("MissingPermission")
    public static String getEquivalentHomePlmns(Context context) {

        // A null context is logged and answered with the empty-array string.
        if (context == null) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Null Context passed to getEquivalentHomePlmns", null);
            return T_StaticDefaultValues.getDefaultEmptyArrayString();
        }

        int androidVersion = Build.VERSION.SDK_INT;
        // Only API 31+ with phone permission queries the list; older versions, missing permission,
        // an unavailable manager or a thrown exception all give the empty-array string.
        if (androidVersion <= Build.VERSION_CODES.R || !TUUtilityFunctions.checkPhonePermissionAvailability(context)) {
            return T_StaticDefaultValues.getDefaultEmptyArrayString();
        } else {
            try {
                TelephonyManager telephonyManager = TUTelephonyManager.getInstance().getTelephonyManager();
                List<String> ehplmns = telephonyManager.getEquivalentHomePlmns();

                // The platform list is serialized in the order it was returned.
                return TUUtilityFunctions.getListAsArrayString(ehplmns);
            } catch (TUTelephonyManagerException e) {
                return T_StaticDefaultValues.getDefaultEmptyArrayString();
            } catch (Exception se) {
                TULog.warnSystemException(TAG, se, "getEquivalentHomePlmns");
                return T_StaticDefaultValues.getDefaultEmptyArrayString();
            }
        }
    }


    /**
     * Gets the GroupId for Level 1, which is used to identify an MNO for MVNO carriers.
     *
     * @param telephonyManager instance
     * @param permissionGiven  whether the phone state permission is given
     * @return the value or test not performed if cannot get it
     */
    @SuppressLint("MissingPermission")
    public static String getGroupIdLevel1(final TelephonyManager telephonyManager, boolean permissionGiven) {
        // Without permission the not-performed string is returned and the manager is not touched.
        String idLevel1 = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();

        if (permissionGiven) {
            if (telephonyManager == null) {
                // With permission a null manager gives the error string; a SIM that is not ready
                // is not asked, and the value passes through getValidGroupIdLevel1 either way.
                return T_StaticDefaultValues.getDefaultErrorCodeString();
            }
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                idLevel1 = telephonyManager.getGroupIdLevel1();
            }
            idLevel1 = getValidGroupIdLevel1(idLevel1);
        }

        return idLevel1;
    }

    /**
     * Reads the bit error rate from the per-cell GSM strength on API 29+ when one is given,
     * otherwise from the aggregate SignalStrength; values failing isGsmBerValid, and the case with
     * neither source, give the error code.
     */
    private static int getGsmBER(SignalStrength signalStrength, CellSignalStrengthGsm gsm) {
        int ber = T_StaticDefaultValues.getDefaultErrorCode();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && gsm != null) {
            ber = gsm.getBitErrorRate();
            if (!isGsmBerValid(ber)) {
                ber = T_StaticDefaultValues.getDefaultErrorCode();
            }
        } else if (signalStrength != null) {
            ber = signalStrength.getGsmBitErrorRate();
            if (!isGsmBerValid(ber)) {
                ber = T_StaticDefaultValues.getDefaultErrorCode();
            }
        }
        return ber;
    }

    /**
     * Gets the link bandwidth and returns it to the caller.
     *
     * @param connectivityState the connectivity state whose network should be used
     * @return an array with 2 elements symbolizing the download and upload respectively
     */
    public static int[] getLinkBandwidth(Context context, TUConnectivityState connectivityState) {
        try {
            // The default pair is two not-performed codes, returned below API 21, without a
            // ConnectivityManager, with no networks, or when no network matches; an exception
            // returns two error codes instead.
            int[] bandwidth = {
                    T_StaticDefaultValues.getDefaultTestNotPerformedCode(),
                    T_StaticDefaultValues.getDefaultTestNotPerformedCode()};

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return bandwidth;
            }

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return bandwidth;
            }
            Network[] networks = connectivityManager.getAllNetworks();

            if (networks == null || networks.length == 0) {
                return bandwidth;
            }

            // Index 0 is downstream and index 1 upstream kbps, both from the first network whose
            // capabilities match the connectivity state with internet access; e.g. a matching
            // cellular network reporting 50000 and 10000 gives {50000, 10000}.
            for (Network network : networks) {
                NetworkCapabilities num = connectivityManager.getNetworkCapabilities(network);
                if (num != null && isActiveNetworkWithConnectionToInternet(num, connectivityState)) {
                    bandwidth = new int[]{num.getLinkDownstreamBandwidthKbps(), num.getLinkUpstreamBandwidthKbps()};
                    break;
                }
            }

            return bandwidth;
        } catch (Exception x) {

            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Error accessing Connectivity Manager.", x);
        }

        return new int[]{T_StaticDefaultValues.getDefaultErrorCode(), T_StaticDefaultValues.getDefaultErrorCode()};
    }

    /**
     * Returns whether a mobile data connection is allowed.
     *
     * @param context          the context
     * @param telephonyManager telephony manager instance
     * @return one of TUEnums.DATA_CONNECTION_ALLOWED values
     */
    @SuppressLint("MissingPermission")
    public static int getMobileDataAllowed(Context context, TelephonyManager telephonyManager) {

        // Enum values resolved once for the allowed and not-allowed answers.
        final int DATA_NOT_ALLOWED = TUEnums.DATA_CONNECTION_ALLOWED.NOT_ALLOWED.getValue();
        final int DATA_ALLOWED = TUEnums.DATA_CONNECTION_ALLOWED.ALLOWED.getValue();

        // A null context or manager is logged and reported as NOT_PERFORMED.
        if (context == null) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Null Context passed to getMobileDataAllowed", null);
            return TUEnums.DATA_CONNECTION_ALLOWED.NOT_PERFORMED.getValue();
        }

        if (telephonyManager == null) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Null TelephonyManager passed to getMobileDataAllowed", null);
            return TUEnums.DATA_CONNECTION_ALLOWED.NOT_PERFORMED.getValue();
        }

        int appSdkVersion = Build.VERSION.SDK_INT;
        // Only API 31+ with phone, network-state or basic phone permission asks
        // isDataConnectionAllowed; everything else is NOT_PERFORMED, and a throwing call gives
        // ERROR.
        if (appSdkVersion > Build.VERSION_CODES.R
                && (TUUtilityFunctions.checkPhonePermissionAvailability(context)
                || TUUtilityFunctions.hasNetworkStatePermission()
                || TUUtilityFunctions.isReadBasicPhonePermissionAvailable(context))) {
            try {
                return telephonyManager.isDataConnectionAllowed() ? DATA_ALLOWED : DATA_NOT_ALLOWED;
            } catch (Exception e) {
                TULog.warnSystemException(TAG, e, "getMobileDataAllowed");
                return TUEnums.DATA_CONNECTION_ALLOWED.ERROR.getValue();
            }
        }

        return TUEnums.DATA_CONNECTION_ALLOWED.NOT_PERFORMED.getValue();
    }

    /**
     * Returns the values of each data disabled reason in a String array format.
     * See: {@link TUEnums.DATA_DISABLED_REASON}
     *
     * @param context          the context
     * @param telephonyManager telephony manager instance
     * @return array string of the reasons for which data is disabled
     */
    @SuppressLint("MissingPermission")
    public static String getMobileDataDisabledReasons(Context context, TelephonyManager telephonyManager) {

        // A null context or manager is logged and answered with the empty-array string.
        if (context == null) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Null Context passed to getMobileDataEnabledReasons", null);
            return T_StaticDefaultValues.getDefaultEmptyArrayString();
        }

        if (telephonyManager == null) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Null TelephonyManager passed to getMobileDataEnabledReasons", null);
            return T_StaticDefaultValues.getDefaultEmptyArrayString();
        }

        int appSdkVersion = Build.VERSION.SDK_INT;
        // Same API 31+ and permission gate as getMobileDataAllowed; otherwise the empty-array
        // string is returned.
        if (appSdkVersion > Build.VERSION_CODES.R
                && (TUUtilityFunctions.checkPhonePermissionAvailability(context)
                || TUUtilityFunctions.hasNetworkStatePermission()
                || TUUtilityFunctions.isReadBasicPhonePermissionAvailable(context))) {
            try {
                // Builds a bracketed, comma-separated list of reason values for which data is not
                // enabled, in enum declaration order; e.g. two disabled reasons with values 2 and
                // 4 give "[2,4]", and none gives "[]".
                StringBuilder dataDisabledReasons = new StringBuilder();
                dataDisabledReasons.append("[");
                String delimiter = "";
                TUEnums.DATA_DISABLED_REASON[] values = TUEnums.DATA_DISABLED_REASON.values();
                for (TUEnums.DATA_DISABLED_REASON dataDisabledReasonType : values) {

                    //If data is not enabled for the specified reason, add the reason to the list
                    if (!telephonyManager.isDataEnabledForReason(dataDisabledReasonType.getTelephonyManagerConst())) {
                        dataDisabledReasons.append(delimiter).append(dataDisabledReasonType.getValue());
                        // The delimiter becomes a comma only after the first entry, so no leading
                        // comma is written.
                        delimiter = ",";
                    }
                }
                dataDisabledReasons.append("]");

                return dataDisabledReasons.toString();

            } catch (Exception e) {
                // A failure part-way discards the partial list and returns the empty-array string.
                TULog.warnSystemException(TAG, e, "getMobileDataDisabledReasons");
                return T_StaticDefaultValues.getDefaultEmptyArrayString();
            }
        }
        return T_StaticDefaultValues.getDefaultEmptyArrayString();
    }

    /**
     * Returns the combination of the mobile data and data roaming settings.
     *
     * @param context to retrieve {@link TelephonyManager} object
     * @return one of <code>MOBILE_DATA_SETTING</code> values, or 0
     */
    @SuppressLint("MissingPermission")
    public static int getMobileDataSetting(Context context) {

        try {
            // A data SIM that is not ready short-circuits to DATA_OFF_ROAMING_OFF without reading
            // either setting.
            if (TUConfiguration.getSimConfiguration(context).getDataSIM().getSimState() != TelephonyManager.SIM_STATE_READY) {
                return TUEnums.MOBILE_DATA_SETTING.DATA_OFF_ROAMING_OFF.getValue();
            }
            // For both flags -1 means the state could not be read, 0 off and 1 on.
            int PHONE_MOBILE_DATA = -1;
            int PHONE_DATA_ROAMING = -1;
            // Up to API 28 roaming comes from the SIM configuration and mobile data from
            // getMobileDataEnabled invoked reflectively on the ConnectivityManager.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                PHONE_DATA_ROAMING = TUConfiguration.getSimConfiguration(context).getDataSIM().getDataRoaming();

                try {
                    Method ConnectivityManagerMethod = cm.getClass().getDeclaredMethod("getMobileDataEnabled");
                    ConnectivityManagerMethod.setAccessible(true);
                    PHONE_MOBILE_DATA = ((Boolean) ConnectivityManagerMethod.invoke(cm)) ? 1 : 0;
                } catch (Exception e) {
                    // The mobile data state stays unsupported when the hidden method is not reachable
                }
            } else if (TUUtilityFunctions.isReadBasicPhonePermissionAvailable(context) || TUUtilityFunctions.hasNetworkStatePermission()) {
                // API 29+ with basic phone or network-state permission reads both flags from
                // TelephonyManager; without that permission, or without a manager, both stay -1.
                try {
                    TelephonyManager telephonyManager = TUTelephonyManager.getInstance().getTelephonyManager();

                    PHONE_MOBILE_DATA = telephonyManager.isDataEnabled() ? 1 : 0;
                    PHONE_DATA_ROAMING = telephonyManager.isDataRoamingEnabled() ? 1 : 0;
                } catch (TUTelephonyManagerException ignored) {
                }
            }


            // Each pair maps to one setting; e.g. data 1 with roaming -1 gives
            // DATA_ON_ROAMING_UNSUPPORTED, and data -1 with roaming 0 gives
            // DATA_UNSUPPORTED_ROAMING_OFF. Both -1, or a roaming value outside -1 to 1, fall
            // through to 0.
            if (PHONE_MOBILE_DATA == 1 && PHONE_DATA_ROAMING == -1) {
                return TUEnums.MOBILE_DATA_SETTING.DATA_ON_ROAMING_UNSUPPORTED.getValue();
            } else if (PHONE_MOBILE_DATA == 0 && PHONE_DATA_ROAMING == -1) {
                return TUEnums.MOBILE_DATA_SETTING.DATA_OFF_ROAMING_UNSUPPORTED.getValue();
            } else if (PHONE_MOBILE_DATA == 1 && PHONE_DATA_ROAMING == 0) {
                return TUEnums.MOBILE_DATA_SETTING.DATA_ON_ROAMING_OFF.getValue();
            } else if (PHONE_MOBILE_DATA == 0 && PHONE_DATA_ROAMING == 0) {
                return TUEnums.MOBILE_DATA_SETTING.DATA_OFF_ROAMING_OFF.getValue();
            } else if (PHONE_MOBILE_DATA == 1 && PHONE_DATA_ROAMING == 1) {
                return TUEnums.MOBILE_DATA_SETTING.DATA_ON_ROAMING_ON.getValue();
            } else if (PHONE_MOBILE_DATA == 0 && PHONE_DATA_ROAMING == 1) {
                return TUEnums.MOBILE_DATA_SETTING.DATA_OFF_ROAMING_ON.getValue();
            } else if (PHONE_MOBILE_DATA == -1 && PHONE_DATA_ROAMING == 0) {
                return TUEnums.MOBILE_DATA_SETTING.DATA_UNSUPPORTED_ROAMING_OFF.getValue();
            } else if (PHONE_MOBILE_DATA == -1 && PHONE_DATA_ROAMING == 1) {
                return TUEnums.MOBILE_DATA_SETTING.DATA_UNSUPPORTED_ROAMING_ON.getValue();
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.high, TAG, "Ex thrown while accessing TM.", e);
        }

        return 0;

    }

    /**
     * Fallback used by setMobileSignalStrength when no registered cell was examined: fills
     * tuSignal from the aggregate SignalStrength alone. API 29+ picks a per-technology entry of
     * getCellSignalStrengths(), mostly the first one; older versions use the aggregate getters.
     */
    private static void getMobileSignalAlt(TUSignalStrength tuSignal, SignalStrength signalStrength,
                                           TUConnectionTechnology currentTechnology, TUServiceState serviceState) {

        int buildVersionSDK = Build.VERSION.SDK_INT;
        if (buildVersionSDK > Build.VERSION_CODES.P) {

            NETWORK_CLASS networkClass = NETWORK_CLASS.getNetworkClassFromTechnology(currentTechnology);
            List<CellSignalStrength> cellSignalStrengthList = signalStrength.getCellSignalStrengths();
            // A null or empty per-cell list leaves tuSignal untouched, including its raw text.
            if (cellSignalStrengthList == null || cellSignalStrengthList.isEmpty()) {
                return;
            }
            switch (networkClass) {
                case _4G:
                case _5G: {
                    boolean foundLTE = false;
                    // The aggregate toString() is stored as raw text first; the NR and LTE
                    // populate calls below may overwrite it with their own.
                    tuSignal.setSignalRaw(signalStrength.toString());
                    // For NR_5G only the first list entry is used, and only if it is an NR
                    // strength; no LTE or NSA values are read.
                    if (currentTechnology == TUConnectionTechnology.NR_5G) {
                        if (cellSignalStrengthList.get(0) instanceof CellSignalStrengthNr) {
                            populateNRSignalStrength(tuSignal, (CellSignalStrengthNr) cellSignalStrengthList.get(0), true, true);
                        }
                        break;
                    }
                    // Any LTE entry triggers populateLTESignalStrength with the aggregate object,
                    // which on API 29+ takes the first LTE entry itself.
                    for (CellSignalStrength cellSignalStrength : cellSignalStrengthList) {
                        if (cellSignalStrength instanceof CellSignalStrengthLte) {
                            populateLTESignalStrength(tuSignal, signalStrength, null);
                            foundLTE = true;
                            break;
                        }
                    }

                    // With no LTE entry and FIVEG_UNKNOWN the first entry is used if it is NR and
                    // the case ends. In every other 4G/5G case the SS values of an NR entry are
                    // added when the service state reports NR connected.
                    if (!foundLTE && currentTechnology == TUConnectionTechnology.FIVEG_UNKNOWN) {
                        if (cellSignalStrengthList.get(0) instanceof CellSignalStrengthNr) {
                            populateNRSignalStrength(tuSignal, (CellSignalStrengthNr) cellSignalStrengthList.get(0), true, true);
                        }
                        break;
                    }
                    if (serviceState != null && serviceState.isNrStateConnected()) {
                        // With no cell list the NR entry can only come from an aggregate list of
                        // more than one entry, and only SS RSRP, RSRQ and SINR are written.
                        populateNRNSASignalStrength(tuSignal, signalStrength, null, null);
                    }
                    break;
                }
                // 3G, 2G, CDMA and TD-SCDMA read only the first list entry, and only when it has
                // the matching type.
                case _3G:
                    if (cellSignalStrengthList.get(0) instanceof CellSignalStrengthWcdma) {
                        populateWCDMASignalStrength(tuSignal, (CellSignalStrengthWcdma) cellSignalStrengthList.get(0), true);
                    }
                    break;
                case _2G:
                    if (cellSignalStrengthList.get(0) instanceof CellSignalStrengthGsm) {
                        populateGSMSignalStrength(tuSignal, (CellSignalStrengthGsm) cellSignalStrengthList.get(0), true);
                    }
                    break;
                case CDMA:
                    if (cellSignalStrengthList.get(0) instanceof CellSignalStrengthCdma) {
                        populateCDMASignalStrength(tuSignal, (CellSignalStrengthCdma) cellSignalStrengthList.get(0), currentTechnology, true);
                    }
                    break;
                case TD_SCDMA:
                    if (cellSignalStrengthList.get(0) instanceof CellSignalStrengthTdscdma) {
                        populateTDSCDMASignalStrength(tuSignal, (CellSignalStrengthTdscdma) cellSignalStrengthList.get(0), true);
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Below API 29 the aggregate getters are used: CDMA and EV-DO values chosen by
            // technology, GSM dBm through reflection, and the error code for other non-GSM
            // signals.
            tuSignal.setSignalRaw(signalStrength.toString());
            if (currentTechnology == TUConnectionTechnology.CDMA) {
                tuSignal.setRssi(signalStrength.getCdmaDbm());
                tuSignal.setEcio(signalStrength.getCdmaEcio());
            } else if (currentTechnology == TUConnectionTechnology.EVDO0 ||
                    currentTechnology == TUConnectionTechnology.EVDOA ||
                    currentTechnology == TUConnectionTechnology.EVDOB) {
                tuSignal.setRssi(signalStrength.getEvdoDbm());
                tuSignal.setEcio(signalStrength.getEvdoEcio());
                tuSignal.setEvdoSnr(signalStrength.getEvdoSnr());
            } else {
                if (signalStrength.isGsm()) {
                    tuSignal.setRssi(getCellSignal(signalStrength, null, "getDbm"));
                    if (NETWORK_CLASS.getNetworkClassFromTechnology(currentTechnology) == NETWORK_CLASS._2G) {
                        // Bit error rate is only set for a 2G class.
                        tuSignal.setGsmBer(getGsmBER(signalStrength, null));
                    }
                } else {
                    tuSignal.setRssi(T_StaticDefaultValues.getDefaultErrorCode());
                }

            }

            // ASU and level are read reflectively from the aggregate object; a missing getter or
            // failure yields the error code.
            tuSignal.setAsu(getCellSignal(signalStrength, null, "getAsuLevel"));
            tuSignal.setLevel(getCellSignal(signalStrength, null, "getLevel"));


            // Both Integer.MAX_VALUE and -2147483647 Ec/Io readings become the error code.
            if (tuSignal.getEcio() == Integer.MAX_VALUE || tuSignal.getEcio() == -2147483647) {
                tuSignal.setEcio(T_StaticDefaultValues.getDefaultErrorCode());
            }
            // EV-DO SNR is validated only when it was set; a value failing isValidEvdoSnr becomes
            // the error code.
            if (tuSignal.getEvdoSnr() != T_StaticDefaultValues.getDefaultTestNotPerformedCode()
                    && !TUSignalStrength.isValidEvdoSnr(tuSignal.getEvdoSnr()))
                tuSignal.setEvdoSnr(T_StaticDefaultValues.getDefaultErrorCode());
        }

    }

    /**
     * Converts mobile technology constant to enumeration
     *
     * @param technologyCode - mobile phone mobile technology
     * @return mobile technology representation
     */
    public static TUConnectionTechnology getMobileTechnology(int technologyCode) {
        return TUConnectionTechnology.fromMobileTechnology(technologyCode);
    }

    /**
     * returns string of network capabilities of active network
     *
     * @param context           context
     * @param connectivityState {@link TUConnectivityState}
     * @return string of network capabilities of active network
     */
    public static String getNetworkCapabilities(Context context, TUConnectivityState connectivityState) {

        // The empty-array string is kept for a null context, API 30 and below, a missing manager
        // or capabilities, and any exception.
        String networkCapabilities = T_StaticDefaultValues.getDefaultEmptyArrayString();
        if (context == null) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Null Context passed to getNetworkCapabilities", null);
            return networkCapabilities;
        }

        int appSdkVersion = Build.VERSION.SDK_INT;
        if (appSdkVersion <= Build.VERSION_CODES.R) {
            return networkCapabilities;
        } else {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    return networkCapabilities;
                }
                // Only the active network is considered on API 31+; its capability constants are
                // serialized as an array string.
                Network activeNetwork = connectivityManager.getActiveNetwork();
                NetworkCapabilities networkCapabilitiesObj = connectivityManager.getNetworkCapabilities(activeNetwork);
                if (networkCapabilitiesObj == null) {
                    return networkCapabilities;
                }

                networkCapabilities = TUUtilityFunctions.getArrayAsString(networkCapabilitiesObj.getCapabilities());

            } catch (Exception e) {
                TULog.warnSystemException(TAG, e, "getNetworkCapabilities");
            }
        }
        return networkCapabilities;
    }


    /**
     * Returns the connection types of the active connection.
     * See ({@link ConnectivityManager#getActiveNetwork()}
     *
     * @return array string of the connection types of the active connection
     */

    public static String getNetworkConnectionType(Context context) {
        // A missing or failing ConnectivityManager gives a one-element struct holding the ERROR
        // value.
        ConnectivityManager connectivityManager;
        try {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return T_StaticDefaultValues.getDefaultStructString(1, String.valueOf(TUEnums.NETWORK_CONNECTION_TYPE.ERROR.getValue()));
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Exception getting connection network type " + e.getMessage(), e);
            return T_StaticDefaultValues.getDefaultStructString(1, String.valueOf(TUEnums.NETWORK_CONNECTION_TYPE.ERROR.getValue()));
        }

        // LinkedHashSet keeps insertion order and drops repeats, so the legacy type comes first
        // and a value already present is not listed twice.
        Set<Integer> connectionTypes = new LinkedHashSet<>();
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        // No active network records ERROR but still continues, so transports of the active network
        // may follow on API 23+.
        if (activeNetwork == null) {
            connectionTypes.add(TUEnums.NETWORK_CONNECTION_TYPE.ERROR.getValue());
        } else {
            connectionTypes.add(TUEnums.NETWORK_CONNECTION_TYPE.getNetworkConnectionTypeEnum(activeNetwork.getType()).getValue());
        }

        // Below API 23 only the legacy type is reported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return TUUtilityFunctions.getSetAsArrayString(connectionTypes);
        }

        NetworkCapabilities network;
        try {
            // A failure reading capabilities is logged and the legacy type alone is returned.
            network = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG,
                    "Exception getting getNetworkCapabilities " + e.getMessage(), e);

            return TUUtilityFunctions.getSetAsArrayString(connectionTypes);
        }

        if (network == null) {
            return TUUtilityFunctions.getSetAsArrayString(connectionTypes);
        }

        // Each transport of the active network adds its own value; e.g. Wi-Fi plus VPN adds both
        // the Wi-Fi and VPN values after the legacy one.
        if (NetworkTypeChecks.hasCellularTransport(network)) {
            connectionTypes.add(TUEnums.NETWORK_CONNECTION_TYPE.TYPE_MOBILE.getValue());
        }

        if (NetworkTypeChecks.hasWifiTransport(network)) {
            connectionTypes.add(TUEnums.NETWORK_CONNECTION_TYPE.TYPE_WIFI.getValue());
        }

        if (NetworkTransportChecks.hasBluetoothTransport(network)) {
            connectionTypes.add(TUEnums.NETWORK_CONNECTION_TYPE.TYPE_BLUETOOTH.getValue());
        }

        if (NetworkTransportChecks.hasVpnTransport(network)) {
            connectionTypes.add(TUEnums.NETWORK_CONNECTION_TYPE.TYPE_VPN.getValue());
        }

        if (NetworkTransportChecks.hasEthernetTransport(network)) {
            connectionTypes.add(TUEnums.NETWORK_CONNECTION_TYPE.TYPE_ETHERNET.getValue());
        }

        if (NetworkTransportChecks.hasWifiAwareTransport(network)) {
            connectionTypes.add(TUEnums.NETWORK_CONNECTION_TYPE.TYPE_WIFI_AWARE.getValue());
        }

        if (NetworkTransportChecks.hasLowpanTransport(network)) {
            connectionTypes.add(TUEnums.NETWORK_CONNECTION_TYPE.TYPE_LOWPAN.getValue());
        }

        if (NetworkTransportChecks.hasUsbTransport(network)) {
            connectionTypes.add(TUEnums.NETWORK_CONNECTION_TYPE.TYPE_USB.getValue());
        }

        return TUUtilityFunctions.getSetAsArrayString(connectionTypes);
    }

    /**
     * Returns whether active network is metered or not
     *
     * @param context {@link Context}
     * @return one of TUEnums.METEREDNESS_STATUS values
     */
    public static int getNetworkMeterednessStatus(Context context, TUConnectivityState connectivityState) {

        // Below API 21 the status is NOT_PERFORMED.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return TUEnums.METEREDNESS_STATUS.NOT_PERFORMED.getValue();
        }

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return TUEnums.METEREDNESS_STATUS.UNKNOWN.getValue();
            }
            NetworkCapabilities num = null;
            // API 21 and 22 scan all networks for the first that matches the connectivity state
            // with internet; num is cleared after each miss, so scanning every network without a
            // match leaves it null. API 23+ reads the active network directly and does not use
            // connectivityState.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                final Network[] networks = cm.getAllNetworks();
                if (networks == null) {
                    return TUEnums.METEREDNESS_STATUS.UNKNOWN.getValue();
                }
                for (final Network network : networks) {
                    num = cm.getNetworkCapabilities(network);
                    if (num != null && isActiveNetworkWithConnectionToInternet(num, connectivityState)) {
                        // Exit the loop and use this network.
                        break;
                    }
                    num = null;
                }
            } else {
                num = cm.getNetworkCapabilities(cm.getActiveNetwork());
            }
            // No capabilities found, or any exception, reports UNKNOWN.
            if (num == null) {
                return TUEnums.METEREDNESS_STATUS.UNKNOWN.getValue();
            }
            // A not-metered or temporarily-not-metered capability gives NOT_METERED; every other
            // network found is METERED.
            if (NetworkTransportChecks.isNotMetered(num) || NetworkTransportChecks.isTemporarilyNotMetered(num)) {
                return TUEnums.METEREDNESS_STATUS.NOT_METERED.getValue();
            }
        } catch (Exception e) {
            return TUEnums.METEREDNESS_STATUS.UNKNOWN.getValue();
        }

        return TUEnums.METEREDNESS_STATUS.METERED.getValue();

    }


    /**
     * @param telephonyManager real instance
     * @param tuSimConfig configuration
     * @return returns current active connection type
     */
    public static int getNetworkTechnologyForDualSIM(TelephonyManager telephonyManager, TU_SIM_Config tuSimConfig) {
        // With phone permission the per-subscription getNetworkType is invoked by name and parsed,
        // null giving 0; otherwise the type comes from system properties for the SIM slot. A
        // non-numeric result throws NumberFormatException to the caller.
        if (tuSimConfig.hasReadPhonePermission()) {
            String networkType = TU_SIM_Config.getOutput(telephonyManager, "getNetworkType", tuSimConfig.getSubId());
            if (networkType == null) return 0;
            else
                return Integer.parseInt(networkType);
        } else {
            final boolean storedInArray = TUPhoneProperty.arePhonePropertiesStoredInArray();
            return TUPhoneProperty.getNetworkTypeFromProperties(tuSimConfig.getSlotID(),
                    storedInArray);
        }
    }


    /**
     * @param context should not be null
     * @param telephonyManager  instance
     * @return returns current active connection type
     */
    @SuppressLint("MissingPermission")
    public static int getNetworkType(Context context, TelephonyManager telephonyManager) {
        // API 33+ with basic phone permission uses getDataNetworkType; API 29+ apps targeting 29+
        // without phone permission read the data SIM slot's type from system properties; every
        // other case calls getNetworkType. The returned constant feeds getMobileTechnology.
        int androidVersion = Build.VERSION.SDK_INT;
        int networkType;
        if (androidVersion >= Build.VERSION_CODES.TIRAMISU && TUUtilityFunctions.isReadBasicPhonePermissionAvailable(context)) {
            networkType = telephonyManager.getDataNetworkType();
        } else if (androidVersion >= Build.VERSION_CODES.Q && TUUtilityFunctions.getTargetSdkVersion(context) >= Build.VERSION_CODES.Q
                && !TUUtilityFunctions.checkPhonePermissionAvailability(context)) {
            // can't use getNetworkType if we don't have permission
            networkType = TUPhoneProperty.getNetworkTypeFromProperties(TUConfiguration.getDataSIM(context).getSlotID(), TUPhoneProperty.arePhonePropertiesStoredInArray());
        } else {
            networkType = telephonyManager.getNetworkType();
        }
        return networkType;
    }

    /**
     * Returns the user-selected preferred network type.
     *
     * @param context {@link Context}
     * @return preferred network type, from TUEnums.PREFERRED_NETWORK_MODE
     */
    public static int getPreferredNetworkMode(Context context) {

        // API 30+ reports NOT_PERFORMED; earlier versions map the global preferred_network_mode
        // setting through the enum.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return TUEnums.PREFERRED_NETWORK_MODE.NOT_PERFORMED.getValue();
        }

        try {
            // Settings.Global.getInt without a default throws when the setting is absent, which
            // ends in ERROR.
            int preferredNetworkType = Settings.Global.getInt(context.getContentResolver(), "preferred_network_mode");
            return TUEnums.PREFERRED_NETWORK_MODE.getPreferredNetworkModeEnum(preferredNetworkType).getValue();
        } catch (Exception ex) {
            TULog.utilitiesLog(TUBaseLogCode.INFO.low, TAG, "Exception getting preferred network type " + ex.getMessage(), ex);
            return TUEnums.PREFERRED_NETWORK_MODE.ERROR.getValue();
        }
    }

    public static int getRscpForWCDMACell(CellSignalStrengthWcdma cellSignalStrengthWcdma) {

        // API 29+ parses the number after "rscp=" in toString(); earlier versions return not
        // performed, and failures give the error code.
        try {
            int buildVersion = Build.VERSION.SDK_INT;
            if (buildVersion >= Build.VERSION_CODES.Q) {
                String wcdmaAsString = cellSignalStrengthWcdma.toString();
                return getWcdmaValueFromString(wcdmaAsString, "rscp=", 5);

            }
            return T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Get rscp param failed: " + e.getMessage(), e);
            return T_StaticDefaultValues.getDefaultErrorCode();
        }
    }

    private static int getRssiForWCDMACell(CellSignalStrengthWcdma cellSignalStrengthWcdma) {
        // API 29+ parses the number after "ss=" in toString(), e.g. "ss=-85 " gives -85; earlier
        // versions use getDbm, and failures give the error code.
        try {
            int buildVersion = Build.VERSION.SDK_INT;
            if (buildVersion >= Build.VERSION_CODES.Q) {
                String wcdmaAsString = cellSignalStrengthWcdma.toString();
                return getWcdmaValueFromString(wcdmaAsString, "ss=", 3);
            } else {
                return cellSignalStrengthWcdma.getDbm();
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Get rssi param failed: " + e.getMessage(), e);
            return T_StaticDefaultValues.getDefaultErrorCode();
        }
    }

    /**
     * Returns the issuer of the active SIM.
     *
     * @param context the passed context
     * @return String array of MCC at [0] and MNC at [1]
     */
    public static String[] getSIMMCCandMNC(Context context, TelephonyManager telephonyManager) {
        //Initialise the returned array with 'error' codes
        String[] mccMnc = new String[]{T_StaticDefaultValues.getDefaultErrorCodeString(), T_StaticDefaultValues.getDefaultErrorCodeString()};
        // Codes from the resource configuration are used first, with an MNC of 65535 mapped to 0,
        // and neither is used when the MCC or MNC is 0.
        try {
            if (context != null) {
                int mcc = context.getResources().getConfiguration().mcc;
                int mnc = context.getResources().getConfiguration().mnc;

                if ((mcc != 0) && (mnc != 0)) {
                    mccMnc[0] = String.valueOf(mcc);
                    if (mnc == 65535) {
                        mnc = 0;
                    }
                    mccMnc[1] = String.valueOf(mnc);
                }
            }
            // A null manager or a SIM that is not ready overrides everything with two
            // not-performed strings.
            if (telephonyManager == null
                    || telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
                mccMnc[0] = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
                mccMnc[1] = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
                return mccMnc;
            }

            String mcmncString = telephonyManager.getSimOperator();
            // A SIM operator string of at least three characters replaces both: "310260" gives
            // "310" and "260", and a three-character string gives an empty MNC.
            if (mcmncString != null && mcmncString.length() >= 3) {
                mccMnc[0] = mcmncString.substring(0, 3);
                mccMnc[1] = mcmncString.substring(3);
            }

        } catch (Exception e) {
            // An exception keeps whatever was set before it, possibly the configuration codes.
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Get SIM MCC MNC exception: " + e.getMessage(), e);
        }

        return mccMnc;
    }


    /**
     * Retrieves the name of the SIM for the phone.
     *
     * @return the name of the sim provider
     */
    public static String getSIMServiceProvider(TelephonyManager telephonyManager) {

        // A ready SIM returns the carrier id name on API 28+, falling back to the SIM operator
        // name; a null or empty name gives the error string. An absent SIM gives the not-performed
        // string and other SIM states the error string.
        String sim_provider;
        if (telephonyManager == null) {
            return T_StaticDefaultValues.getDefaultErrorCodeString();
        } else if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {

            CharSequence carrierName = null;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                if (telephonyManager.getSimCarrierIdName() != null) {
                    carrierName = telephonyManager.getSimCarrierIdName().toString();
                }
            }

            if (carrierName == null) {
                carrierName = telephonyManager.getSimOperatorName();
            }
            if (carrierName == null || carrierName.equals("")) {
                return T_StaticDefaultValues.getDefaultErrorCodeString();
            }
            sim_provider = carrierName.toString();
        } else if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            return T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        } else {
            return T_StaticDefaultValues.getDefaultErrorCodeString();
        }
        return sim_provider;

    }

    /**
     * Returns the NR cell whose MCC and MNC match the last connection, or the first NR cell otherwise.
     */
    @SuppressLint("NewApi")
    public static CellInfoNr getSecondaryCellInfoNr(List<CellInfo> cellInfoList) {
        // Null or empty input returns null; otherwise the first NR entry is kept as fallback.
        CellInfoNr cellInfoNr = null;
        if (cellInfoList != null && !cellInfoList.isEmpty()) {
            for (CellInfo cellInfo : cellInfoList) {
                if (!(cellInfo instanceof CellInfoNr)) continue;
                CellInfoNr candidateNr = (CellInfoNr) cellInfo;
                if (cellInfoNr == null) {
                    cellInfoNr = candidateNr;
                }
                CellIdentityNr identityNr = (CellIdentityNr) candidateNr.getCellIdentity();
                // The cell's codes are joined as "mcc|mnc", e.g. "310|260", and compared with the
                // last connection's stored value; the first equal entry is returned at once.
                String cellMccMnc = identityNr.getMccString() + "|" + identityNr.getMncString();
                if (cellMccMnc.equals(TNAT_INTERNAL_Globals.getLastConnMCCMNC())) {
                    return candidateNr;
                }
            }
        }
        return cellInfoNr;
    }

    /**
     * @param context should not be null
     * @return {@link TUServiceState}
     */
    @SuppressLint("MissingPermission")
    public static TUServiceState getServiceStateData(Context context) {
        // A new TUServiceState wrapper is built on each call from the latest service state data
        // held by the shared TUTelephonyManager.
        TUServiceStateData serviceState = TUTelephonyManager.getInstance().getServiceStateData();
        return new TUServiceState(serviceState, context);
    }

    /**
     * Collects the signal strength of the current connection.
     */
    public static TUSignalStrength getSignalStrength(Context context, TUConnectivityState activeNetworkType, TUConnectionTechnology connectionTech, TelephonyManager telephonyManager, List<CellInfo> cellInfo, TUServiceState serviceState,
                                                     long signalStrengthKey, long currentCid, int currentLac) {

        // A fresh TUSignalStrength with nothing set is returned for NONE, UNKNOWN and Ethernet
        // states. Wi-Fi states fill RSSI and link speeds; mobile states fill cell values only when
        // both the reported CID and LAC differ from the error code. Out-of-range values are
        // replaced with the error code before returning.
        TUSignalStrength tuSignal = new TUSignalStrength();
        if (activeNetworkType == TUConnectivityState.NONE
                || activeNetworkType == TUConnectivityState.UNKNOWN
                || activeNetworkType == TUConnectivityState.ETHERNET) {
            return tuSignal;
        }
        try {
            if (TUUtilityFunctions.isWifiConnectionType(activeNetworkType)) {
                // Without Wi-Fi state permission the fresh object is returned unfilled.
                if (!TUUtilityFunctions.hasWifiStatePermission()) {
                    return tuSignal;
                }

                // Wi-Fi fields are preset to the error code, so they read as errors if the Wi-Fi
                // manager or connection info is unavailable.
                tuSignal.setRssi(T_StaticDefaultValues.getDefaultErrorCode());
                tuSignal.setRxLinkSpeed(T_StaticDefaultValues.getDefaultErrorCode());
                tuSignal.setTxLinkSpeed(T_StaticDefaultValues.getDefaultErrorCode());

                TUWifiManager wifiManager = TUWifiManager.getInstance(context.getApplicationContext());

                if (wifiManager != null && wifiManager.hasWifiManager() && isOnWifi(context, false)) {
                    WifiInfo info = wifiManager.getConnectionInfo();
                    if (info != null) {
                        // API 29+ has separate transmit and receive speeds; older versions only
                        // fill the transmit speed from getLinkSpeed, leaving the receive speed at
                        // the error code.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                            tuSignal.setTxLinkSpeed(info.getTxLinkSpeedMbps());
                            tuSignal.setRxLinkSpeed(info.getRxLinkSpeedMbps());
                        } else {
                            tuSignal.setTxLinkSpeed(info.getLinkSpeed());
                        }
                        tuSignal.setRssi(info.getRssi());
                    }
                    // Negative speeds become the error code; RSSI of -127 or lower does too, so
                    // -127 is rejected and -126 passes on to the final dBm check.
                    if (tuSignal.getTxLinkSpeed() < 0) {
                        tuSignal.setTxLinkSpeed(T_StaticDefaultValues.getDefaultErrorCode());
                    }

                    if (tuSignal.getRxLinkSpeed() != T_StaticDefaultValues.getDefaultTestNotPerformedCode() && tuSignal.getRxLinkSpeed() < 0) {
                        tuSignal.setRxLinkSpeed(T_StaticDefaultValues.getDefaultErrorCode());
                    }
                    if (tuSignal.getRssi() <= -127) {
                        tuSignal.setRssi(T_StaticDefaultValues.getDefaultErrorCode());
                    }

                }

            } else {
                // Mobile values are collected only for a known serving cell; the dual-SIM path
                // reads the technology through the data SIM fallback, the single-SIM path through
                // getNetworkType.
                if (currentCid != T_StaticDefaultValues.getDefaultErrorCode() && currentLac != T_StaticDefaultValues.getDefaultErrorCode()) {
                    if (telephonyManager != null) {
                        if (TUConfiguration.isMultiSimActive(context)) {
                            setMobileRssiForDualSIM(context, tuSignal, telephonyManager, cellInfo, connectionTech, serviceState, currentCid, currentLac, signalStrengthKey);
                        } else {
                            setMobileSignalForSingleSIM(context, tuSignal, telephonyManager, cellInfo, connectionTech, serviceState, signalStrengthKey, currentCid, currentLac);
                        }
                    }

                    // ASU must pass isValidAsu and level must lie in 0 to 4 unless still not
                    // performed; e.g. level 5 becomes the error code.
                    if (tuSignal.getAsu() != T_StaticDefaultValues.getDefaultTestNotPerformedCode()
                            && !TUSignalStrength.isValidAsu(tuSignal.getAsu()))
                        tuSignal.setAsu(T_StaticDefaultValues.getDefaultErrorCode());

                    if (tuSignal.getLevel() != T_StaticDefaultValues.getDefaultTestNotPerformedCode()
                            && (tuSignal.getLevel() < 0 || tuSignal.getLevel() > 4))
                        tuSignal.setLevel(T_StaticDefaultValues.getDefaultErrorCode());
                    // RSRQ, RSSNR and CQI are validated only when RSRP was set, that is when an
                    // LTE reading was taken.
                    if (tuSignal.getRsrp() != T_StaticDefaultValues.getDefaultTestNotPerformedCode()) {

                        if (!TUSignalStrength.isValidRsrp(tuSignal.getRsrp()))
                            tuSignal.setRsrp(T_StaticDefaultValues.getDefaultErrorCode());
                        if (!TUSignalStrength.isValidRsrq(tuSignal.getRsrq()))
                            tuSignal.setRsrq(T_StaticDefaultValues.getDefaultErrorCode());
                        if (!TUSignalStrength.isValidRssnr(tuSignal.getRssnr()))
                            tuSignal.setRssnr(T_StaticDefaultValues.getDefaultErrorCode());
                        if (!TUSignalStrength.isValidCqi(tuSignal.getCqi()))
                            tuSignal.setCqi(T_StaticDefaultValues.getDefaultErrorCode());
                    }
                }


            }
            // The final dBm check applies to both the Wi-Fi and the mobile RSSI.
            if (tuSignal.getRssi() != T_StaticDefaultValues.getDefaultTestNotPerformedCode() && !TUSignalStrength.isValidDbm(tuSignal.getRssi())) {
                tuSignal.setRssi(T_StaticDefaultValues.getDefaultErrorCode());
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Exception while getting RSSI.", e);
        }

        return tuSignal;
    }

    /**
     * Returns the SIM specific carrier name.
     *
     * @param telephonyManager instance
     * @return the specific carrier name
     *
     * @see #getSIMServiceProvider(TelephonyManager)
     */
    public static String getSpecificCarrierName(TelephonyManager telephonyManager) {
        String specificCarrierName;
        // API 29+ only: a null manager or a missing name gives the error string, and a SIM that is
        // not ready also ends in the error string because no name is read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (telephonyManager == null) {
                return T_StaticDefaultValues.getDefaultErrorCodeString();
            }
            CharSequence carrierName = null;
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                carrierName = telephonyManager.getSimSpecificCarrierIdName();
            }
            if (carrierName == null) {
                specificCarrierName = T_StaticDefaultValues.getDefaultErrorCodeString();
            } else {
                specificCarrierName = carrierName.toString();
            }
        } else {
            specificCarrierName = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        }

        return specificCarrierName;
    }

    /**
     * Check if we have tethering capabilities and if the device is currently on a Hotspot.
     * Handles Exceptions thrown by broadcast receivers.
     *
     * @param context pass the application context
     * @return 0 for unsupported, 1 tethering supported, 2 tethering on.
     */
    public static int getTetheringState(Context context) {

        // Reads the sticky TETHER_STATE_CHANGED broadcast by registering a null receiver; when it
        // is present, a non-empty tetherArray or activeArray gives 2 and otherwise 1.
        try {
            Intent broadCastReceiver = context.registerReceiver(null, new IntentFilter("android.net.conn.TETHER_STATE_CHANGED"));
            if (broadCastReceiver != null) {
                List<String> listOfAvailableIfaces = broadCastReceiver.getExtras().getStringArrayList("tetherArray");
                List<String> listOfConnectedIfaces = broadCastReceiver.getExtras().getStringArrayList("activeArray");

                if (listOfAvailableIfaces != null && listOfAvailableIfaces.size() > 0) {
                    return 2;
                } else if (listOfConnectedIfaces != null && listOfConnectedIfaces.size() > 0) {
                    return 2;
                }
                return 1;
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Failing to reg receiver.", e);
        }

        // Without the broadcast, API 21+ checks each network: null capabilities end the scan with
        // 0, any tethered network gives 2, and no tethered network gives 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm == null) {
                    return 0;
                }
                Network[] networks = cm.getAllNetworks();
                if (networks == null) {
                    return 0;
                }
                for (Network network : networks) {
                    NetworkCapabilities num = cm.getNetworkCapabilities(network);
                    if (num == null) {
                        return 0;
                    }
                    if (NetworkTransportChecks.isTetheredNetwork(num)) {
                        return 2;
                    }
                }
                return 1;
            } catch (Exception x) {
                TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Ex accessing ConnectivityManager.", x);
            }
        }

        return 0; //if SDK < Build.VERSION_CODES.LOLLIPOP
    }

    /**
     * the mGroupIdLevelName is null only when {@link TelephonyManager#getGroupIdLevel1()} returns null;
     * or when dual sim, if the phone isn't activated
     */
    public static String getValidGroupIdLevel1(final String mGroupIdLevelName) {
        // Null or empty become the error string; any other value passes through unchanged.
        return (mGroupIdLevelName == null || mGroupIdLevelName.isEmpty()) ? T_StaticDefaultValues.getDefaultErrorCodeString() : mGroupIdLevelName;
    }

    /**
     * Obtains all the cell towers that are visible from the device at that point of time.
     *
     * @param context        instance
     * @param connTech       connection technology
     * @param telManager     an instance of {@link TelephonyManager}
     * @param telCellInfoVar an instance of {@link List<CellInfo>}
     * @return A list that contains up to 10 different cell towers
     * visible to the device at that point of time. If there are no towers visible, it will return null.
     */
    public static List<TUVisibleCellInfo> getVisibleCells(Context context, TUConnectionTechnology connTech, TelephonyManager telManager,
                                                          List<CellInfo> telCellInfoVar) {
        // Null or empty input returns null rather than an empty list.
        if (telCellInfoVar == null || telCellInfoVar.isEmpty()) {
            return null;
        }

        final List<TUVisibleCellInfo> visibleCells = new ArrayList<>();

        int buildVersion = Build.VERSION.SDK_INT;
        // Computed once for the connection, not per cell, and passed to the skip check where it
        // relaxes the MCC test.
        final boolean isCDMANetwork = isCdmaConnection(connTech);
        for (CellInfo cellInfo : telCellInfoVar) {
            // With sciCollectOnlyRegisteredCells set, neighbour cells are dropped and only
            // registered ones are reported.
            if (TNAT_INTERNAL_Globals.getConfiguration().sciCollectOnlyRegisteredCells && !cellInfo.isRegistered()) {
                continue;
            }
            //Since API level 17
            if (cellInfo instanceof CellInfoLte) {
                String cellMcc;
                String cellMnc;

                // API 28+ reads MCC/MNC as strings; older versions convert the integer getters.
                if (buildVersion > Build.VERSION_CODES.O_MR1) {
                    cellMcc = ((CellInfoLte) cellInfo).getCellIdentity().getMccString();
                    cellMnc = ((CellInfoLte) cellInfo).getCellIdentity().getMncString();
                } else {
                    cellMcc = String.valueOf(((CellInfoLte) cellInfo).getCellIdentity().getMcc());
                    cellMnc = String.valueOf(((CellInfoLte) cellInfo).getCellIdentity().getMnc());
                }

                long cid = ((CellInfoLte) cellInfo).getCellIdentity().getCi();
                int lac = ((CellInfoLte) cellInfo).getCellIdentity().getTac();

                NETWORK_CLASS currentCellType = NETWORK_CLASS._4G;
                // Cells whose identifiers fail the range and code checks are skipped unless
                // configuration allows null identifiers; see shouldSkipCellCollection.
                if (shouldSkipCellCollection(isCDMANetwork, cellMcc, cellMnc, cid, lac, currentCellType)) {
                    continue;
                }

                // The last argument records 1 for a registered cell and 0 for a neighbour.
                TUVisibleCellInfo visibleCell = new TUVisibleCellInfo(currentCellType, cid, lac, cellMcc, cellMnc, cellInfo.isRegistered() ? 1 : 0);

                //Since API level 17
                int pci = ((CellInfoLte) cellInfo).getCellIdentity().getPci();
                // The PCI setter is given the cell type so it can apply the 4G range.
                visibleCell.setPci(pci, currentCellType);

                //Since API level 28
                if (buildVersion > Build.VERSION_CODES.O_MR1) {
                    int bandwidth = ((CellInfoLte) cellInfo).getCellIdentity().getBandwidth();
                    visibleCell.setBandwidth(bandwidth);
                }

                setCellConnectionStatus(visibleCell, cellInfo);

                //Since API level 24
                if (buildVersion > Build.VERSION_CODES.M) {
                    // EARFCN is read on API 24+ and stored as the cell's channel number.
                    int earfcn = ((CellInfoLte) cellInfo).getCellIdentity().getEarfcn();
                    visibleCell.setRfcn(earfcn);
                }

                //Since API level 30
                if (buildVersion > Build.VERSION_CODES.Q) {
                    // On API 30+ bands, additional PLMNs and any closed subscriber group details
                    // are added.
                    int[] bands = ((CellInfoLte) cellInfo).getCellIdentity().getBands();
                    visibleCell.setCellBands(bands);

                    Set<String> plmns = ((CellInfoLte) cellInfo).getCellIdentity().getAdditionalPlmns();
                    visibleCell.setPlmnList(plmns);

                    ClosedSubscriberGroupInfo csgIdentity = ((CellInfoLte) cellInfo).getCellIdentity().getClosedSubscriberGroupInfo();
                    if (csgIdentity != null) {
                        visibleCell.setCsgIdentity(csgIdentity.getCsgIdentity());
                        visibleCell.setCsgRestriction(csgIdentity.getCsgIndicator());
                        visibleCell.setCsgHnbName(csgIdentity.getHomeNodebName());
                    }
                }

                CellSignalStrengthLte signalLte = ((CellInfoLte) cellInfo).getCellSignalStrength();
                // Signal strength starts as dBm and on API 29+ is replaced by the LTE RSSI.
                visibleCell.setSignalStrength(signalLte.getDbm());

                visibleCell.setAsu(signalLte.getAsuLevel());
                visibleCell.setLevel(signalLte.getLevel());

                // The timing advance setter receives the 4G type for its range check.
                visibleCell.setTa(signalLte.getTimingAdvance(), currentCellType);


                //Since API level 26
                if (buildVersion > Build.VERSION_CODES.N_MR1) {
                    // CQI, RSRP, RSRQ and RSSNR are read on API 26+.
                    int cqi = signalLte.getCqi();
                    visibleCell.setCqi(cqi);

                    int rsrp = signalLte.getRsrp();
                    visibleCell.setRsrp(rsrp);

                    int rsrq = signalLte.getRsrq();
                    visibleCell.setRsrq(rsrq);

                    int rssnr = signalLte.getRssnr();
                    visibleCell.setRssnr(rssnr);
                }

                //Since API level 29
                if (buildVersion > Build.VERSION_CODES.P) {
                    int rssi = signalLte.getRssi();
                    visibleCell.setSignalStrength(rssi);
                }

                //Since API 31
                if (buildVersion > Build.VERSION_CODES.R) {
                    // The CQI table index is read on API 31+.
                    int cqiTableIndex = signalLte.getCqiTableIndex();
                    visibleCell.setCqiTableIndex(cqiTableIndex);
                }

                visibleCells.add(visibleCell);

            } else if (cellInfo instanceof CellInfoWcdma) {
                String cellMcc;
                String cellMnc;

                if (buildVersion > Build.VERSION_CODES.O_MR1) {
                    cellMcc = ((CellInfoWcdma) cellInfo).getCellIdentity().getMccString();
                    cellMnc = ((CellInfoWcdma) cellInfo).getCellIdentity().getMncString();
                } else {
                    cellMcc = String.valueOf(((CellInfoWcdma) cellInfo).getCellIdentity().getMcc());
                    cellMnc = String.valueOf(((CellInfoWcdma) cellInfo).getCellIdentity().getMnc());
                }

                // WCDMA cells use the same CID, LAC and skip logic as LTE, with 3G ranges.
                long cid = ((CellInfoWcdma) cellInfo).getCellIdentity().getCid();
                int lac = ((CellInfoWcdma) cellInfo).getCellIdentity().getLac();


                NETWORK_CLASS currentCellType = NETWORK_CLASS._3G;
                if (shouldSkipCellCollection(isCDMANetwork, cellMcc, cellMnc, cid, lac, currentCellType)) {
                    continue;
                }

                TUVisibleCellInfo visibleCell = new TUVisibleCellInfo(currentCellType, cid, lac, cellMcc, cellMnc, cellInfo.isRegistered() ? 1 : 0
                );

                // PSC takes the place of the PCI used by LTE and NR cells.
                int psc = ((CellInfoWcdma) cellInfo).getCellIdentity().getPsc();
                visibleCell.setPsc(psc);


                //Since API level 24

                if (buildVersion > Build.VERSION_CODES.M) {
                    int uarfcn = ((CellInfoWcdma) cellInfo).getCellIdentity().getUarfcn();
                    visibleCell.setRfcn(uarfcn);
                }

                setCellConnectionStatus(visibleCell, cellInfo);

                //Since API level 30
                if (buildVersion > Build.VERSION_CODES.Q) {
                    Set<String> plmns = ((CellInfoWcdma) cellInfo).getCellIdentity().getAdditionalPlmns();
                    visibleCell.setPlmnList(plmns);

                    ClosedSubscriberGroupInfo csgIdentity = ((CellInfoWcdma) cellInfo).getCellIdentity().getClosedSubscriberGroupInfo();
                    if (csgIdentity != null) {
                        visibleCell.setCsgIdentity(csgIdentity.getCsgIdentity());
                        visibleCell.setCsgRestriction(csgIdentity.getCsgIndicator());
                        visibleCell.setCsgHnbName(csgIdentity.getHomeNodebName());
                    }
                }

                CellSignalStrengthWcdma signalWcdma = ((CellInfoWcdma) cellInfo).getCellSignalStrength();

                // WCDMA values come from the string-parsing helpers, each giving the error code
                // when unavailable or not parsable.
                final int rssi = getRssiForWCDMACell(signalWcdma);
                visibleCell.setSignalStrength((rssi));

                int ecno = getEcnoForWCDMACell(signalWcdma);
                visibleCell.setEcno(ecno);

                final int rscp = getRscpForWCDMACell(signalWcdma);
                visibleCell.setRscp(rscp);

                visibleCell.setAsu(signalWcdma.getAsuLevel());
                visibleCell.setLevel(signalWcdma.getLevel());

                visibleCells.add(visibleCell);

            } else if (cellInfo instanceof CellInfoGsm) {
                String cellMcc;
                String cellMnc;

                if (buildVersion > Build.VERSION_CODES.O_MR1) {
                    cellMcc = ((CellInfoGsm) cellInfo).getCellIdentity().getMccString();
                    cellMnc = ((CellInfoGsm) cellInfo).getCellIdentity().getMncString();
                } else {
                    cellMcc = String.valueOf(((CellInfoGsm) cellInfo).getCellIdentity().getMcc());
                    cellMnc = String.valueOf(((CellInfoGsm) cellInfo).getCellIdentity().getMnc());
                }


                long cid = ((CellInfoGsm) cellInfo).getCellIdentity().getCid();
                int lac = ((CellInfoGsm) cellInfo).getCellIdentity().getLac();

                NETWORK_CLASS currentCellType = NETWORK_CLASS._2G;
                if (shouldSkipCellCollection(isCDMANetwork, cellMcc, cellMnc, cid, lac, currentCellType)) {
                    continue;
                }

                TUVisibleCellInfo visibleCell = new TUVisibleCellInfo(currentCellType, cid, lac, cellMcc, cellMnc, cellInfo.isRegistered() ? 1 : 0
                );

                //Since API level 24
                if (buildVersion > Build.VERSION_CODES.M) {
                    // ARFCN and BSIC are read on API 24+.
                    int arfcn = ((CellInfoGsm) cellInfo).getCellIdentity().getArfcn();
                    visibleCell.setRfcn(arfcn);

                    int bsic = ((CellInfoGsm) cellInfo).getCellIdentity().getBsic();
                    visibleCell.setBsic(bsic);
                }

                setCellConnectionStatus(visibleCell, cellInfo);

                //Since API level 30
                if (buildVersion > Build.VERSION_CODES.Q) {
                    final Set<String> plmns = ((CellInfoGsm) cellInfo).getCellIdentity().getAdditionalPlmns();
                    visibleCell.setPlmnList(plmns);
                }

                CellSignalStrengthGsm signalGsm = ((CellInfoGsm) cellInfo).getCellSignalStrength();
                visibleCell.setSignalStrength(signalGsm.getDbm());
                visibleCell.setAsu(signalGsm.getAsuLevel());
                visibleCell.setLevel(signalGsm.getLevel());


                //Since API level 29
                if (buildVersion > Build.VERSION_CODES.P) {
                    // The GSM bit error rate is stored on API 29+ as returned, without the
                    // isGsmBerValid check used for the serving cell.
                    int ber = signalGsm.getBitErrorRate();
                    visibleCell.setGsmBER(ber);
                }

                //Since API level 26
                if (buildVersion > Build.VERSION_CODES.N_MR1) {
                    // Timing advance is read on API 26+ and range-checked against 2G in its
                    // setter.
                    int timingAdvance = signalGsm.getTimingAdvance();
                    visibleCell.setTa(timingAdvance, currentCellType);
                }
                visibleCells.add(visibleCell);

            } else if (cellInfo instanceof CellInfoCdma) {

                // CDMA cells use the not-performed MCC, the system id as MNC, the network id as
                // LAC and the base station id as CID, matching setCDMACell.
                String cellMcc = T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
                String cellMnc = String.valueOf(((CellInfoCdma) cellInfo).getCellIdentity().getSystemId());
                long cid = ((CellInfoCdma) cellInfo).getCellIdentity().getBasestationId();
                int lac = ((CellInfoCdma) cellInfo).getCellIdentity().getNetworkId();

                // CDMA cells need a TelephonyManager to choose between EV-DO and 1x values, so
                // they are skipped without one.
                if (telManager == null) {
                    continue;
                }

                NETWORK_CLASS currentCellType = NETWORK_CLASS.CDMA;
                if (shouldSkipCellCollection(isCDMANetwork, cellMcc, cellMnc, cid, lac, currentCellType)) {
                    continue;
                }
                // A CDMA cell whose base station, network and system ids are all 0 is skipped.
                if (cid == 0 && lac == 0 && ((CellInfoCdma) cellInfo).getCellIdentity().getSystemId() == 0) {
                    continue;
                }

                TUVisibleCellInfo visibleCell = new TUVisibleCellInfo(currentCellType, cid, lac, cellMcc, cellMnc, cellInfo.isRegistered() ? 1 : 0
                );

                CellSignalStrengthCdma signalCdma = ((CellInfoCdma) cellInfo).getCellSignalStrength();
                visibleCell.setSignalStrength(signalCdma.getDbm());
                visibleCell.setAsu(signalCdma.getAsuLevel());
                visibleCell.setLevel(signalCdma.getLevel());

                // The current network type is read again for each CDMA cell and mapped with
                // fromRepNumber; EV-DO types select EV-DO SNR and Ec/Io, others the CDMA Ec/Io.
                TUConnectionTechnology technologyType = TUConnectionTechnology.fromRepNumber(getNetworkType(context, telManager));
                boolean isEvdo = (technologyType == TUConnectionTechnology.EVDO0) || (technologyType == TUConnectionTechnology.EVDOA) || (technologyType == TUConnectionTechnology.EVDOB);

                if (isEvdo) {
                    int snr = signalCdma.getEvdoSnr();
                    // EV-DO SNR is stored only within 0 to 8; e.g. 9 leaves it unset.
                    if (snr >= 0 && snr <= 8) {
                        visibleCell.setEvdoSNR(snr);
                    }
                }

                int ecio = isEvdo ? signalCdma.getEvdoEcio() : signalCdma.getCdmaEcio();
                visibleCell.setEcio(ecio);

                setCellConnectionStatus(visibleCell, cellInfo);

                visibleCells.add(visibleCell);

            } else if (buildVersion > Build.VERSION_CODES.P && cellInfo instanceof CellInfoTdscdma) {

                String cellMcc = ((CellInfoTdscdma) cellInfo).getCellIdentity().getMccString();
                String cellMnc = ((CellInfoTdscdma) cellInfo).getCellIdentity().getMncString();
                long cid = ((CellInfoTdscdma) cellInfo).getCellIdentity().getCid();
                int lac = ((CellInfoTdscdma) cellInfo).getCellIdentity().getLac();

                NETWORK_CLASS currentCellType = NETWORK_CLASS.TD_SCDMA;
                if (shouldSkipCellCollection(isCDMANetwork, cellMcc, cellMnc, cid, lac, currentCellType)) {
                    continue;
                }

                TUVisibleCellInfo visibleCell = new TUVisibleCellInfo(currentCellType, cid, lac, cellMcc, cellMnc, cellInfo.isRegistered() ? 1 : 0
                );

                // CPID and UARFCN are read without a version check because this branch already
                // requires API 29+.
                int cpid = ((CellInfoTdscdma) cellInfo).getCellIdentity().getCpid();
                visibleCell.setCpid(cpid);

                int uarfcn = ((CellInfoTdscdma) cellInfo).getCellIdentity().getUarfcn();
                visibleCell.setRfcn(uarfcn);

                setCellConnectionStatus(visibleCell, cellInfo);

                //Since API level 30
                if (buildVersion > Build.VERSION_CODES.Q) {
                    Set<String> plmns = ((CellInfoTdscdma) cellInfo).getCellIdentity().getAdditionalPlmns();
                    visibleCell.setPlmnList(plmns);

                    ClosedSubscriberGroupInfo csgIdentity = ((CellInfoTdscdma) cellInfo).getCellIdentity().getClosedSubscriberGroupInfo();
                    if (csgIdentity != null) {
                        visibleCell.setCsgIdentity(csgIdentity.getCsgIdentity());
                        visibleCell.setCsgRestriction(csgIdentity.getCsgIndicator());
                        visibleCell.setCsgHnbName(csgIdentity.getHomeNodebName());
                    }
                }

                CellSignalStrengthTdscdma signalTdscdma = ((CellInfoTdscdma) cellInfo).getCellSignalStrength();

                // TD-SCDMA RSSI is read through getCellSignal by reflection.
                int rssi = getCellSignal(null, signalTdscdma, "getRssi");
                visibleCell.setSignalStrength(rssi);

                visibleCell.setAsu(signalTdscdma.getAsuLevel());
                visibleCell.setLevel(signalTdscdma.getLevel());

                // An RSCP of Integer.MAX_VALUE becomes the error code.
                int rscp = signalTdscdma.getRscp() == Integer.MAX_VALUE ? T_StaticDefaultValues.getDefaultErrorCode() : signalTdscdma.getRscp();
                visibleCell.setRscp(rscp);

                visibleCells.add(visibleCell);

                //Since API level 29
            } else if (buildVersion > Build.VERSION_CODES.P && cellInfo instanceof CellInfoNr) {
                String cellMcc = ((CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity()).getMccString();
                String cellMnc = ((CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity()).getMncString();
                // NR uses the NCI as CID and the TAC as LAC.
                long cid = ((CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity()).getNci();
                int lac = ((CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity()).getTac();

                NETWORK_CLASS currentCellType = NETWORK_CLASS._5G;
                if (shouldSkipCellCollection(isCDMANetwork, cellMcc, cellMnc, cid, lac, currentCellType)) {
                    continue;
                }

                TUVisibleCellInfo visibleCell = new TUVisibleCellInfo(currentCellType, cid, lac, cellMcc, cellMnc, cellInfo.isRegistered() ? 1 : 0
                );

                int pci = ((CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity()).getPci();
                visibleCell.setPci(pci, currentCellType);

                int nrarfcn = ((CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity()).getNrarfcn();
                visibleCell.setRfcn(nrarfcn);

                setCellConnectionStatus(visibleCell, cellInfo);

                //Since API level 30
                if (buildVersion > Build.VERSION_CODES.Q) {
                    int[] bands = ((CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity()).getBands();
                    visibleCell.setCellBands(bands);

                    final Set<String> plmns = ((CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity()).getAdditionalPlmns();
                    visibleCell.setPlmnList(plmns);
                }

                // Both CSI and SS variants of RSRP, RSRQ and SINR are stored alongside dBm, ASU
                // and level.
                CellSignalStrengthNr signalNr = (CellSignalStrengthNr) ((CellInfoNr) cellInfo).getCellSignalStrength();
                visibleCell.setSignalStrength(signalNr.getDbm());
                visibleCell.setAsu(signalNr.getAsuLevel());
                visibleCell.setLevel(signalNr.getLevel());
                visibleCell.setCsiRsrp(signalNr.getCsiRsrp());
                visibleCell.setCsiRsrq(signalNr.getCsiRsrq());
                visibleCell.setCsiSinr(signalNr.getCsiSinr());
                visibleCell.setSsRsrp(signalNr.getSsRsrp());
                visibleCell.setSsRsrq(signalNr.getSsRsrq());
                visibleCell.setSsSinr(signalNr.getSsSinr());


                //API 31+
                if (buildVersion > Build.VERSION_CODES.R) {
                    // The CSI CQI table index and report are read on API 31+.
                    int csiCqiTableIndex = signalNr.getCsiCqiTableIndex();
                    visibleCell.setCsiCqiTableIndex(csiCqiTableIndex);

                    List<Integer> csiCqiReport = signalNr.getCsiCqiReport();
                    //list to json array string without whitespace
                    String csiCqiString = csiCqiReport.toString().replaceAll("\\s+", "");
                    // Whitespace is removed from List.toString(), so a report printed as [1, 2, 3]
                    // is stored as [1,2,3].
                    visibleCell.setCsiCqiReport(csiCqiString);
                }


                visibleCells.add(visibleCell);
            }

            // Collection stops once ten cells were added; skipped cells do not count toward the
            // ten.
            if (visibleCells.size() == 10) {
                break;
            }
        }

        return visibleCells;
    }


    /**
     * offsetValue must equal subStr's length so parsing starts right after the key, and the value
     * runs to the next space; e.g. "ss=-91 ber=99" with "ss=" and 3 gives -91. Integer.MAX_VALUE
     * or an absent key give the error code, and a value with no following space makes substring
     * throw, which the WCDMA callers catch.
     */
    public static int getWcdmaValueFromString(String signalFull, String subStr, int offsetValue) {
        if (signalFull.contains(subStr)) {
            int valueIndex = signalFull.indexOf(subStr) + offsetValue;
            int wcdmaValueEncoded = Integer.parseInt(signalFull.substring(valueIndex, signalFull.indexOf(" ", valueIndex)));
            if (wcdmaValueEncoded != Integer.MAX_VALUE) {
                return wcdmaValueEncoded;
            }
        }
        return T_StaticDefaultValues.getDefaultErrorCode();
    }

    /**
     * Gets the width of the connected WiFi channel
     *
     * @param context          the instance of the context
     * @param isFreqSupported  is the getFrequency(of wifiInfo) supported
     * @param scanResults      the wifi scan results
     * @param currentWifiBSSID the connected Wi-Fi AP
     * @return if not meeting all criteria {@link TUEnums.WIFI_CHANNEL_WIDTH#NOT_PERFORMED}
     */
    public static int getWifiChannelWidth(Context context, List<ScanResult> scanResults, boolean isFreqSupported, String currentWifiBSSID) {
        // API 23+ only. Missing Wi-Fi state permission or unsupported frequency give
        // NOT_PERFORMED; a null scan list, a BSSID equal to the not-performed or error string, or
        // no scan result with that BSSID give UNKNOWN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!TUUtilityFunctions.hasWifiStatePermission() || !(isFreqSupported)) {
                return TUEnums.WIFI_CHANNEL_WIDTH.NOT_PERFORMED.getValue();
            }

            if (scanResults == null) {
                return TUEnums.WIFI_CHANNEL_WIDTH.UNKNOWN.getValue();
            }

            if (currentWifiBSSID.equals(T_StaticDefaultValues.getDefaultTestNotPerformedCodeString()) || currentWifiBSSID.equals(T_StaticDefaultValues.getDefaultErrorCodeString())) {
                return TUEnums.WIFI_CHANNEL_WIDTH.UNKNOWN.getValue();
            }


            // The first scan result whose BSSID equals the connected one supplies channelWidth,
            // which is mapped through the enum.
            for (ScanResult res : scanResults) {

                if (currentWifiBSSID.equals(res.BSSID)) {
                    return TUEnums.WIFI_CHANNEL_WIDTH.getChannelWidthEnum(res.channelWidth).getValue();
                }
            }
            return TUEnums.WIFI_CHANNEL_WIDTH.UNKNOWN.getValue();
        }
        return TUEnums.WIFI_CHANNEL_WIDTH.NOT_PERFORMED.getValue();
    }

    /**
     * returns the name of wifi provider
     * only for API level 31 and above
     *
     * @param context  to access telephony manager
     * @param wifiInfo to access subscriptionId
     * @return provider name
     */
    public static String getWifiProvisionerName(Context context, WifiInfo wifiInfo) {

        // A null context is logged and reported as not performed.
        if (context == null) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Null Context passed to getWifiProvisionerName", null);
            return T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        }
        final int androidVersion = Build.VERSION.SDK_INT;
        // API 31+ with Wi-Fi state permission looks up the Wi-Fi network's subscription;
        // everything older reports not performed.
        if (androidVersion <= Build.VERSION_CODES.R || !TUUtilityFunctions.hasWifiStatePermission()) {
            return T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
        }
        try {
            int subscriptionId = wifiInfo.getSubscriptionId();
            // An invalid subscription id means the Wi-Fi network has no carrier subscription,
            // reported as not performed.
            if (subscriptionId == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                return T_StaticDefaultValues.getDefaultTestNotPerformedCodeString();
            }
            // A subscription-specific TelephonyManager is created and its SIM provider name
            // resolved through getSIMServiceProvider; any exception gives the error string.
            TelephonyManager tmPerSubId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).createForSubscriptionId(subscriptionId);
            return getSIMServiceProvider(tmPerSubId);
        } catch (Exception e) {
            TULog.warnSystemException(TAG, e, "getWifiProvisionerName");
            return T_StaticDefaultValues.getDefaultErrorCodeString();
        }
    }

    /**
     * returns the wifi security type
     * only for API level 31 and above
     *
     * @param wifiInfo to access security type
     * @return wifi security type
     * */

    public static int getWifiSecurityType(WifiInfo wifiInfo){
        // API 31+ with Wi-Fi state permission maps getCurrentSecurityType through the enum;
        // otherwise NOT_PERFORMED is returned without reading wifiInfo.
        final int androidVersion = Build.VERSION.SDK_INT;
        if(androidVersion <= Build.VERSION_CODES.R || !TUUtilityFunctions.hasWifiStatePermission()){
            return TUEnums.WIFI_SECURITY_TYPE.NOT_PERFORMED.getValue();
        } else {
            int securityType = wifiInfo.getCurrentSecurityType();
            return TUEnums.WIFI_SECURITY_TYPE.fromWifiInfoConstant(securityType).getValue();
        }
    }

    /**
     * returns the wifi standard of the network
     * only for android 11 and above
     *
     * @param context  context to access permission
     * @param wifiInfo to access wifi standard
     * @return wifi standard
     * */

    public static int getWifiStandard(Context context, WifiInfo wifiInfo){
        final int androidVersion = Build.VERSION.SDK_INT;
        // We need android 11, the wifi state permission and a wifi connection to check wifi standard
        if(androidVersion < Build.VERSION_CODES.R || !TUUtilityFunctions.hasWifiStatePermission() || !isOnWifi(context,false)){
            return TUEnums.WIFI_STANDARD.NOT_PERFORMED.getValue();
        } else {
            // The platform Wi-Fi standard constant is converted through
            // WIFI_STANDARD.getWifiStandardEnum.
            int wifiStandard = wifiInfo.getWifiStandard();
            return TUEnums.WIFI_STANDARD.getWifiStandardEnum(wifiStandard).getValue();
        }
    }

    /**
     * Checks whether the location permission needed to read WiFi information is available.
     * The locations of nearby or connected Wi-Fi access points are considered sensitive information.
     *
     * @return if we have permission
     */
    private static boolean hasLocationPermissionForWiFiInfo(Context context) {

        // API 29+ requires the background location check to pass and API 26 to 28 the foreground
        // one. Older versions deny while the app state says location updates stop in background,
        // and otherwise grant unless the app is in background without location permission.
        // Exceptions deny.
        try {
            boolean hasPermission = false;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                final boolean backgroundLocationPermissionFlag = TUUtilityFunctions.checkAdvancedLocationPermissionAvailability(context, true);

                hasPermission = backgroundLocationPermissionFlag;
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                boolean locationPermissionFlag = TUUtilityFunctions.checkAdvancedLocationPermissionAvailability(context, false);
                hasPermission = locationPermissionFlag;
            } else {
                if (TNAT_SDK_BackgroundCheck.shouldStopLocationUpdatesOnBackground(TNAT_SDK_BackgroundCheck.getAppState())) {
                    hasPermission = false;
                } else {
                    final boolean doNotRequestAdvancedPermissions = TNAT_SDK_BackgroundCheck.isBackGround(context) && !TUUtilityFunctions.checkLocationPermissionAvailability(context);
                    hasPermission = !doNotRequestAdvancedPermissions;
                }
            }
            return hasPermission;

        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Exception during check permission for WiFi Info " + e.getMessage(), e);
            return false;
        }
    }

    @SuppressLint("NewApi")
    private static boolean isActiveNetworkWithConnectionToInternet(NetworkCapabilities networkCapabilities, TUConnectivityState connectivityState) {
        // True when the state is mobile and the capabilities have cellular transport with
        // internet, or the state is Wi-Fi and they have Wi-Fi transport with internet; Ethernet
        // and other states never match.
        if (TUUtilityFunctions.isMobileConnectionType(connectivityState)
                && NetworkTypeChecks.hasCellularTransport(networkCapabilities)
                && NetworkTypeChecks.hasInternetCapability(networkCapabilities)) {
            return true;
        }
        return TUUtilityFunctions.isWifiConnectionType(connectivityState)
                && NetworkTypeChecks.hasWifiTransport(networkCapabilities)
                && NetworkTypeChecks.hasInternetCapability(networkCapabilities);
    }

    /**
     * Groups the CDMA-family technologies, with TD_SCDMA included, so getCurrentMCCandMNC and
     * getVisibleCells treat them alike.
     */
    private static boolean isCdmaConnection(TUConnectionTechnology connTech) {
        switch (connTech) {
            case CDMA:
            case XRTT:
            case EHRPD:
            case EVDO0:
            case EVDOA:
            case EVDOB:
            case TD_SCDMA:
                return true;
            default:
                return false;
        }
    }

    /**
     * Accepts 0 to 7 and 99; e.g. 3 and 99 pass, 8 and -1 fail.
     */
    public static boolean isGsmBerValid(int ber) {
        return (ber >= 0 && ber <= 7) || ber == 99;
    }

    /**
     * Checks for incorrect information in 5G SA networks, where Android provides a nci of
     * Integer.MAX_VALUE
     *
     * @param tower      to filter out
     * @param identityNr 5G cell id
     * @return true if 5G SA identity does not have mandatory nci
     */
    private static boolean isIncorrect5G(TU_Cell_Tower tower, CellIdentityNr identityNr) {
        // Applies only when the tower is already typed 4G; e.g. a 4G tower with an NR NCI of
        // Integer.MAX_VALUE is rejected, while a tower of any other type accepts the same
        // identity.
        if (tower.getCellType() == NETWORK_CLASS._4G && identityNr.getNci() == Integer.MAX_VALUE) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Incorrect 5G SA detected", null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * returns if a device is connected to the Internet via Mobile network
     *
     * @param context of the specific application
     * @return true if device connected to Mobile network
     */
    @SuppressLint("MissingPermission")
    public static boolean isOnMobile(Context context) {

        // True only for a connected active network of legacy TYPE_MOBILE; other mobile sub-types
        // such as TYPE_MOBILE_HIPRI, a missing manager and any exception give false.
        boolean isOnMobile = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo activeMobileInfo = connectivityManager.getActiveNetworkInfo();
            if (activeMobileInfo != null && activeMobileInfo.getType() == ConnectivityManager.TYPE_MOBILE && activeMobileInfo.isConnected()) {
                isOnMobile = true;
            }

        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Error verify if on Mobile: " + e.getMessage(), e);
        }
        return isOnMobile;
    }

    /**
     * @param context          of the specific application
     * @param ignoreEthernetNC whether an Ethernet connection counts as wifi
     * @return true if device is connected to wifi (or Ethernet when ignoreEthernetNC flag is true)
     */
    @SuppressLint("MissingPermission")
    public static boolean isOnWifi(Context context, boolean ignoreEthernetNC) {
        // A null context, missing manager or exception give false.
        if (context == null) return false;
        boolean isOnWifi = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

            if (activeNetwork != null
                    && ((activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                    || (ignoreEthernetNC && activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET))
                    && activeNetwork.isConnected()) {
                isOnWifi = true;
            }

        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.low, TAG, "Error recognize if on WIFI connection: " + e.getMessage(), e);
        }
        return isOnWifi;
    }

    /**
     * For android device below Build.VERSION_CODES.LOLLIPOP -> VPN not supported.
     *
     * @param context The context
     * @return 0 if unsupported or on error, 1 if a VPN is not connected, 2 if a VPN is connected
     */
    public static int isVPNConnected(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return 0;
        }

        try {

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return 0;
            }

            // Uses the legacy per-type getNetworkInfo; no VPN network entry reports 0, a
            // disconnected one 1 and a connected one 2.
            NetworkInfo vpnNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);
            if (vpnNetwork == null) {
                return 0;
            }

            return vpnNetwork.isConnected() ? 2 : 1;

        } catch (Exception ex) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Exception in getNetworkInfo.", ex);
        }

        return 0;
    }

    /**
     * Quick non-rigorous cross-check of the current mobile technology.
     * This is because the device has two methods to retrieve the status of the active technology
     * which give inconsistent results.
     */
    public static int mobileTechSanityCheck(NETWORK_CLASS cellType, int technology) {
        // An NR_5G report is rewritten by the cell actually seen: a 4G cell gives FIVEG_LTE, a 5G
        // cell keeps NR_5G, and any other cell type gives FIVEG_UNKNOWN.
        if (technology == TUConnectionTechnology.NR_5G.getRepNumber()) {
            if (cellType == NETWORK_CLASS._4G) {
                return TUConnectionTechnology.FIVEG_LTE.getRepNumber();
            } else if (cellType == NETWORK_CLASS._5G) {
                return technology;
            } else {
                return TUConnectionTechnology.FIVEG_UNKNOWN.getRepNumber();
            }
        } else if (technology != TUConnectionTechnology.UNKNOWN.getRepNumber() && cellType != NETWORK_CLASS.UNKNOWN) {
            // For other known technologies with a known cell type, a class mismatch gives UNKNOWN;
            // e.g. a 3G technology on a 2G cell returns UNKNOWN, while an UNKNOWN cell type keeps
            // the technology.
            NETWORK_CLASS technologyNC = NETWORK_CLASS.getNetworkClassFromTechnology(TUConnectionTechnology.fromRepNumber(technology));
            if (technologyNC != cellType) {
                return TUConnectionTechnology.UNKNOWN.getRepNumber();
            }
        }

        return technology;
    }


    /**
     * Picks CDMA 1x values for CDMA, EV-DO values including SNR for EV-DO technologies, and
     * generic dBm and level otherwise; Ec/Io and SNR stay not performed in the generic case.
     */
    private static void populateCDMASignalStrength(TUSignalStrength tuSignal, CellSignalStrengthCdma cdma,
                                                   TUConnectionTechnology currentTechnology, boolean isMobileApi) {
        int ecio = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        int rssi;
        int snr = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        int asu;
        int level;


        if (currentTechnology == TUConnectionTechnology.CDMA) {
            rssi = cdma.getCdmaDbm();
            ecio = cdma.getCdmaEcio();
            level = cdma.getCdmaLevel();
        } else if ((currentTechnology == TUConnectionTechnology.EVDO0) ||
                (currentTechnology == TUConnectionTechnology.EVDOA) ||
                (currentTechnology == TUConnectionTechnology.EVDOB)) {
            rssi = cdma.getEvdoDbm();
            ecio = cdma.getEvdoEcio();
            snr = cdma.getEvdoSnr();
            level = cdma.getEvdoLevel();
        } else {
            rssi = cdma.getDbm();
            level = cdma.getLevel();
        }
        // A dBm of 0 from the technology-specific getter is replaced by the generic getDbm.
        if (rssi == 0) {
            rssi = cdma.getDbm();
        }
        asu = cdma.getAsuLevel();
        // Both Integer.MAX_VALUE and -2147483647 Ec/Io readings become the error code.
        if (ecio == Integer.MAX_VALUE || ecio == -2147483647) {
            ecio = T_StaticDefaultValues.getDefaultErrorCode();
        }
        if (snr != T_StaticDefaultValues.getDefaultTestNotPerformedCode()
                && !TUSignalStrength.isValidEvdoSnr(snr))
            snr = T_StaticDefaultValues.getDefaultErrorCode();
        tuSignal.setRssi(rssi);
        tuSignal.setEcio(ecio);
        tuSignal.setEvdoSnr(snr);
        tuSignal.setAsu(asu);
        tuSignal.setLevel(level);


        // Raw text is written only when isMobileApi is true.
        if (isMobileApi)
            tuSignal.setSignalRaw(cdma.toString());
    }

    /**
     * Fills dBm, level, ASU and a validated bit error rate from the per-cell GSM strength.
     */
    private static void populateGSMSignalStrength(TUSignalStrength tuSignal, CellSignalStrengthGsm gsm, boolean isMobileApi) {
        tuSignal.setRssi(gsm.getDbm());
        tuSignal.setLevel(gsm.getLevel());
        tuSignal.setAsu(gsm.getAsuLevel());
        tuSignal.setGsmBer(getGsmBER(null, gsm));
        // Timing advance is read on API 26+ and replaced by the error code when outside the 2G
        // range.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            int ta = gsm.getTimingAdvance();
            if (!TUSignalStrength.isValidTa(ta, NETWORK_CLASS._2G)) {
                ta = T_StaticDefaultValues.getDefaultErrorCode();
            }
            tuSignal.setTa(ta);
        }
        if (isMobileApi) {
            tuSignal.setSignalRaw(gsm.toString());
        }
    }

    private static void populateLTESignalStrength(TUSignalStrength tuSignal, SignalStrength signalStrength,
                                                  CellSignalStrengthLte signalLte) {


        // Every field starts at the error code, and either argument may be null.
        int valueGetChecker = T_StaticDefaultValues.getDefaultErrorCode();

        int rssi = valueGetChecker;
        int rsrp = valueGetChecker;
        int rsrq = valueGetChecker;
        int rssnr = valueGetChecker;
        int cqi = valueGetChecker;
        int ta = valueGetChecker;
        int asu = valueGetChecker;
        int level = valueGetChecker;
        String strSignalRaw = T_StaticDefaultValues.getDefaultErrorCodeString();
        int cqiTableIndex = valueGetChecker;

        // Below API 29 RSSNR, RSRP, RSRQ and CQI come reflectively from the aggregate
        // SignalStrength, and level and ASU too when no per-cell strength was given.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (signalStrength != null) {
                int lteRssnr = getCellSignal(signalStrength, null, "getLteRssnr");
                rssnr = lteRssnr;


                int lteRsrp = (getCellSignal(signalStrength, null, "getLteRsrp"));
                rsrp = lteRsrp;

                int lteRsrq = (getCellSignal(signalStrength, null, "getLteRsrq"));
                rsrq = lteRsrq;

                int lteCqi = (getCellSignal(signalStrength, null, "getLteCqi"));
                cqi = lteCqi;

                if (signalLte == null) {
                    int lteLevel = (getCellSignal(signalStrength, null, "getLevel"));
                    level = lteLevel;

                    asu = getCellSignal(signalStrength, null, "getLteAsuLevel");
                }

                strSignalRaw = signalStrength.toString();
            }
            // The per-cell strength fills values the aggregate left invalid: RSRP falls back to
            // getDbm, RSRQ and CQI to its own getters, with CQI needing API 26+. Level and ASU
            // come from it whenever it is given.
            if (signalLte != null) {

                if (!TUSignalStrength.isValidRsrp(rsrp)) {
                    rsrp = signalLte.getDbm();
                }
                if (!TUSignalStrength.isValidRsrq(rsrq)) {
                    rsrq = (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) ? signalLte.getRsrq() : getCellSignal(null, signalLte, "getRsrq");
                }
                if (!TUSignalStrength.isValidCqi(cqi)) {
                    cqi = ((Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) ? signalLte.getCqi() : T_StaticDefaultValues.getDefaultErrorCode());
                }
                if (signalStrength == null) {
                    strSignalRaw = signalLte.toString();
                }
                asu = signalLte.getAsuLevel();
                level = signalLte.getLevel();
            }
            // Below API 29 the reported RSSI is the RSRP value; e.g. RSRP -98 is stored as both
            // RSSI and RSRP.
            rssi = rsrp;
        } else {
            // API 29+ prefers the first LTE entry of the aggregate object, which is also the only
            // source of RSSNR here, and falls back to the per-cell strength.
            CellSignalStrengthLte cellSignalStrengthLte = null;
            if (signalStrength != null) {
                List<?> resultList = SignalStrengthListHelper.getLteSignalStrengths(signalStrength);
                if (resultList != null && !resultList.isEmpty()) {
                    // The first entry of the filtered LTE list is used.
                    cellSignalStrengthLte = (CellSignalStrengthLte) resultList.get(0);
                    rssnr = cellSignalStrengthLte.getRssnr();
                }
            }

            if (cellSignalStrengthLte == null && signalLte != null) {
                cellSignalStrengthLte = signalLte;
            }
            // With neither source every field except RSSNR stays at the error code, and the raw
            // text is the error string.
            if (cellSignalStrengthLte != null) {
                rssi = cellSignalStrengthLte.getRssi();
                rsrp = cellSignalStrengthLte.getRsrp();
                rsrq = cellSignalStrengthLte.getRsrq();
                cqi = cellSignalStrengthLte.getCqi();
                asu = cellSignalStrengthLte.getAsuLevel();
                level = cellSignalStrengthLte.getLevel();
                strSignalRaw = cellSignalStrengthLte.toString();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                    cqiTableIndex = cellSignalStrengthLte.getCqiTableIndex();
                }
            }

        }

        // Timing advance comes only from the per-cell strength and is range-checked for 4G before
        // being stored.
        if (signalLte != null) {
            ta = (signalLte.getTimingAdvance());
        }
        tuSignal.setRssi(rssi);
        tuSignal.setRsrp(rsrp);
        tuSignal.setRsrq(rsrq);
        tuSignal.setRssnr(rssnr);
        tuSignal.setCqi(cqi);
        if (!TUSignalStrength.isValidTa(ta, NETWORK_CLASS._4G)) {
            ta = T_StaticDefaultValues.getDefaultErrorCode();
        }
        tuSignal.setTa(ta);

        tuSignal.setLevel(level);
        tuSignal.setAsu(asu);
        tuSignal.setSignalRaw(strSignalRaw);
        tuSignal.setCqiTableindex(cqiTableIndex);
    }


    /**
     * Adds NR SS values to an LTE-anchored reading: the NR cell from getSecondaryCellInfoNr is
     * preferred, then an NR entry of an aggregate list holding more than one entry. Only SS RSRP,
     * RSRQ and SINR are written because fullSignal is false. Exceptions are logged and not
     * rethrown.
     */
    private static void populateNRNSASignalStrength(TUSignalStrength tuSignal, SignalStrength signalStrength, String strSignalRaw, List<CellInfo> cellInfoList) {
        try {
            CellSignalStrengthNr cellSignalStrengthNr = null;

            //Method which retrieves secondary cell from NSA tower
            CellInfoNr targetCellInfoNr = getSecondaryCellInfoNr(cellInfoList);
            if (targetCellInfoNr != null) {
                cellSignalStrengthNr = (CellSignalStrengthNr) targetCellInfoNr.getCellSignalStrength();
            }

            // Otherwise take the NR entry from the signal strength list
            if (cellSignalStrengthNr == null && signalStrength != null && signalStrength.getCellSignalStrengths().size() > 1) {
                for (CellSignalStrength cs : signalStrength.getCellSignalStrengths()) {
                    if (cs instanceof CellSignalStrengthNr) {
                        cellSignalStrengthNr = (CellSignalStrengthNr) cs;
                        break;
                    }
                }
            }

            if (cellSignalStrengthNr != null) {
                populateNRSignalStrength(tuSignal, cellSignalStrengthNr, strSignalRaw == null, false);
            }

        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Error while populating NR NSA signal strength vales: " + e.getMessage(), e);
        }
    }

    @SuppressLint("NewApi")
    private static void populateNRSignalStrength(TUSignalStrength tuSignal, CellSignalStrengthNr cellSignalStrengthNr, boolean isSignalRawEmpty, boolean fullSignal) {
        // fullSignal writes dBm, level, ASU and CSI values, the raw text when isSignalRawEmpty is
        // true, and the CSI CQI data on API 31+.
        if (fullSignal) {
            tuSignal.setRssi(cellSignalStrengthNr.getDbm());
            tuSignal.setLevel(cellSignalStrengthNr.getLevel());
            tuSignal.setAsu(cellSignalStrengthNr.getAsuLevel());
            tuSignal.setCsiRsrp(cellSignalStrengthNr.getCsiRsrp());
            tuSignal.setCsiRsrq(cellSignalStrengthNr.getCsiRsrq());
            tuSignal.setCsiSinr(cellSignalStrengthNr.getCsiSinr());

            if (isSignalRawEmpty) {
                String strSignalRaw = cellSignalStrengthNr.toString();
                tuSignal.setSignalRaw(strSignalRaw);
            }
            //API 31+
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                tuSignal.setCsiCqiTableIndex(cellSignalStrengthNr.getCsiCqiTableIndex());
                tuSignal.setCsiCqiReport(cellSignalStrengthNr.getCsiCqiReport());
            }
        }

        // SS RSRP, RSRQ and SINR are written whatever fullSignal is.
        tuSignal.setSsRsrp(cellSignalStrengthNr.getSsRsrp());
        tuSignal.setSsRsrq(cellSignalStrengthNr.getSsRsrq());
        tuSignal.setSsSinr(cellSignalStrengthNr.getSsSinr());
    }

    private static void populateTDSCDMASignalStrength(TUSignalStrength tuSignal, CellSignalStrengthTdscdma tdscdma, boolean isMobileNetworkType) {
        // RSSI comes through reflection; RSCP is set on API 29+ with Integer.MAX_VALUE mapped to
        // the error code; raw text is written only for mobile network types.
        int rssi = getCellSignal(null, tdscdma, "getRssi");
        tuSignal.setRssi(rssi);

        tuSignal.setLevel(tdscdma.getLevel());
        tuSignal.setAsu(tdscdma.getAsuLevel());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            long rscp = tdscdma.getRscp() == Integer.MAX_VALUE ? T_StaticDefaultValues.getDefaultErrorCode() : tdscdma.getRscp();
            tuSignal.setRscp((int) rscp);
        }

        if (isMobileNetworkType) {
            tuSignal.setSignalRaw(tdscdma.toString());
        }
    }

    private static void populateWCDMASignalStrength(TUSignalStrength tuSignal, CellSignalStrengthWcdma cellSignalStrengthWcdma, boolean isMobileNetwork) {
        // Uses the same WCDMA helpers as getVisibleCells, so RSSI, Ec/No and RSCP follow the same
        // API-level rules.
        int signal = getRssiForWCDMACell(cellSignalStrengthWcdma);
        tuSignal.setRssi(signal);

        int ecno = getEcnoForWCDMACell(cellSignalStrengthWcdma);
        tuSignal.setEcno(ecno);

        tuSignal.setLevel(cellSignalStrengthWcdma.getLevel());
        tuSignal.setAsu(cellSignalStrengthWcdma.getAsuLevel());

        if (isMobileNetwork) {
            tuSignal.setSignalRaw(cellSignalStrengthWcdma.toString());
        }
        int rscp = getRscpForWCDMACell(cellSignalStrengthWcdma);
        tuSignal.setRscp(rscp);
    }

    /**
     * Creates a connection details report and queues it when it has the required fields.
     */
    public static TUConnectionDetailsReporter reportConnectionDetails(Context context, TUConnection_Result_Container connectionResult,
                                                                      boolean disconnectFlag, boolean handlePermissionTagFlag, long connectionTimestamp) {

        // Returns null unless location is available, the location accuracy check passes and the
        // reporting deltas allow a report.
        TUConnectionDetailsReporter testClass = null;

        //Check for location availability, location accuracy and the reporting deltas
        if (TUGooglePlayLocationServices.isLocationAvailable() && TNAT_LISTENER_Location.locationAccuracyCheckForHAIL() && TUConnectionDetailsReporter.checkDeltasForConnReporting(context, disconnectFlag, connectionTimestamp)) {
            // disconnectFlag selects the report type: true builds a Wi-Fi report from BSSID and
            // SSID when Wi-Fi reporting is enabled, false builds a cellular report when cellular
            // reporting is enabled.
            if (TNAT_INTERNAL_Globals.getConfiguration().hailWifiEnabled && disconnectFlag) {

                testClass = new TUConnectionDetailsReporter(
                        handlePermissionTagFlag,
                        connectionResult.getBSSID(),
                        connectionResult.getSSID(),
                        context,
                        connectionTimestamp);

                // A report is queued only when it has its required fields, but it is returned to
                // the caller either way.
                if (testClass.getHasRequireFields()) {
                    TUNetworkQueue_Controller.addToEndOfQueue(testClass, "_CR_WIFI");
                    TULog.utilitiesLog(TUBaseLogCode.INFO.low, TAG, "Adding ConnectionDetailsReporterTagWiFi to queue.", null);
                }


            } else if (TNAT_INTERNAL_Globals.getConfiguration().hailCellularEnabled && !disconnectFlag) {

                // The cellular report carries CID, LAC, MCC, MNC, technology and service provider
                // from the connection result.
                testClass = new TUConnectionDetailsReporter(
                        handlePermissionTagFlag,
                        connectionResult.getCID(),
                        connectionResult.getLAC(),
                        connectionResult.getMCC(),
                        connectionResult.getMNC(),
                        connectionResult.getTECH(),
                        connectionResult.getSP(),
                        context,
                        connectionTimestamp);

                if (testClass.getHasRequireFields()) {
                    TUNetworkQueue_Controller.addToEndOfQueue(testClass, "_CR_MOBILE");
                    TULog.utilitiesLog(TUBaseLogCode.INFO.low, TAG, "Adding ConnectionDetailsReporterTagMobile to queue.", null);
                }
            }
        }

        return testClass;
    }


    public static TTQoSSecondaryCellResult setAllSecondaryCellInfo(List<CellInfo> cellInfoList, TUServiceState serviceState) {

        int androidVersion = Build.VERSION.SDK_INT;
        // Returned unchanged when the conditions below do not hold.
        TTQoSSecondaryCellResult tuQoSSecondaryCellResult = new TTQoSSecondaryCellResult();


        // Runs on API 29+ only while the last network class is not 5G and the service state
        // reports NR connected, treating the NR cell as secondary to the current non-NR primary.
        if (androidVersion >= Build.VERSION_CODES.Q && TNAT_INTERNAL_Globals.getLastNetworkClass() != NETWORK_CLASS._5G
                && serviceState != null && serviceState.isNrStateConnected()) {

            // Starts from the error result, which is returned as is when no NR cell is in the
            // list.
            TTQoSSecondaryCellResult secondaryCellResult = TTQoSSecondaryCellResult.errorResult();

            CellInfoNr cellInfoNr = getSecondaryCellInfoNr(cellInfoList);

            if (cellInfoNr == null) {
                return secondaryCellResult;
            }

            CellIdentityNr cellIdentityNr = (CellIdentityNr) cellInfoNr.getCellIdentity();
            long cid = cellIdentityNr.getNci();
            secondaryCellResult.setSecondaryCellCID(cid, NETWORK_CLASS._5G);

            int lac = cellIdentityNr.getTac();
            secondaryCellResult.setSecondaryCellLAC(lac, NETWORK_CLASS._5G);


            int pci = (cellIdentityNr.getPci());
            // A PCI outside the 5G range becomes the error code.
            pci = TUVisibleCellInfo.isValidPci(pci, NETWORK_CLASS._5G) ? pci : T_StaticDefaultValues.getDefaultErrorCode();
            secondaryCellResult.setSecondaryCellPCI(pci);


            int channel = cellIdentityNr.getNrarfcn();
            secondaryCellResult.setSecondaryCellChannel(channel);

            //Bands
            if (androidVersion >= Build.VERSION_CODES.R) {
                // Bands and additional PLMNs are added on API 30+.
                int[] cellBands = cellIdentityNr.getBands();
                secondaryCellResult.setSecondaryCellBands(cellBands);

                final Set<String> plmns = cellIdentityNr.getAdditionalPlmns();
                secondaryCellResult.setSecondaryCellAdditionalPLMNs(plmns);
            }

            // The connection status is converted through CELL_CONNECTION_STATUS before being
            // stored.
            int connectionStatus = cellInfoNr.getCellConnectionStatus();
            secondaryCellResult.setSecondaryCellConnectionStatus(TUEnums.CELL_CONNECTION_STATUS.fromConnectionStatusConstant(connectionStatus));


            NETWORK_CLASS type = NETWORK_CLASS._5G;
            secondaryCellResult.setSecondaryCellType(type);


            String currentMcc = (cellIdentityNr.getMccString());
            secondaryCellResult.setSecondaryCellMCCTowerString(currentMcc);

            String currentMnc = (cellIdentityNr.getMncString());
            secondaryCellResult.setSecondaryCellMNCTowerString(currentMnc);

            return secondaryCellResult;
        }
        return tuQoSSecondaryCellResult;
    }

    /**
     * Stores CDMA ids in the tower: not-performed MCC, system id as MNC, network id as LAC, base
     * station id as CID, and a not-performed PCI. MNC is set before the type changes, so
     * setMNC_CELL receives the previous cell type.
     */
    private static void setCDMACell(TU_Cell_Tower towerObject, CellIdentityCdma cellIdentity) {
        towerObject.setMCC_CELL(T_StaticDefaultValues.getDefaultTestNotPerformedCodeString());
        towerObject.setMNC_CELL(String.valueOf(cellIdentity.getSystemId()), towerObject.getCellType());
        towerObject.setLAC(cellIdentity.getNetworkId());
        towerObject.setCID(cellIdentity.getBasestationId());
        towerObject.setPCI(T_StaticDefaultValues.getDefaultTestNotPerformedCode());
        towerObject.setCellType(NETWORK_CLASS.CDMA);
    }

    private static void setCellConnectionStatus(TU_Cell_Tower cellInfo, CellInfo cellData) {
        // API 28+ only; older versions leave the tower's status as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //Since API level 28
            cellInfo.setCellConnectionStatus(TUEnums.CELL_CONNECTION_STATUS
                    .fromConnectionStatusConstant(cellData.getCellConnectionStatus()).getValue());
        }
    }

    /**
     * Copies a GSM identity: MCC/MNC, LAC and CID, ARFCN and BSIC on API 24+, and additional PLMNs
     * on API 30+, with PCI not performed and the type set to 2G last.
     */
    private static void setGSMCell(TU_Cell_Tower towerObject, CellIdentityGsm cellIdentity) {
        int buildVersion = Build.VERSION.SDK_INT;
        if (buildVersion > Build.VERSION_CODES.O_MR1) {
            towerObject.setMCC_CELL(cellIdentity.getMccString());
            towerObject.setMNC_CELL(cellIdentity.getMncString(), towerObject.getCellType());
        } else {
            towerObject.setMCC_CELL(String.valueOf(cellIdentity.getMcc()));
            towerObject.setMNC_CELL(String.valueOf(cellIdentity.getMnc()), towerObject.getCellType());
        }
        towerObject.setLAC(cellIdentity.getLac());
        towerObject.setCID(cellIdentity.getCid());
        towerObject.setPCI(T_StaticDefaultValues.getDefaultTestNotPerformedCode());

        if (buildVersion > Build.VERSION_CODES.M) {//Since API level 24
            towerObject.setRFCN(cellIdentity.getArfcn());
            towerObject.setBSIC(cellIdentity.getBsic());
        }

        //Since API level 30
        if (buildVersion > Build.VERSION_CODES.Q) {
            Set<String> plmns = cellIdentity.getAdditionalPlmns();
            towerObject.setPlmnList(plmns);
        }

        towerObject.setCellType(NETWORK_CLASS._2G);
    }

    /**
     * Copies an LTE identity into the tower: TAC becomes LAC and CI becomes CID. The cell type is
     * set last, so setMNC_CELL sees the tower's previous type.
     */
    private static void setLTECell(TU_Cell_Tower towerObject, CellIdentityLte cellIdentity) {
        int buildVersion = Build.VERSION.SDK_INT;
        //Since API level 28
        if (buildVersion > Build.VERSION_CODES.O_MR1) {
            towerObject.setMCC_CELL(cellIdentity.getMccString());
            towerObject.setMNC_CELL(cellIdentity.getMncString(), towerObject.getCellType());
        } else {
            towerObject.setMCC_CELL(String.valueOf(cellIdentity.getMcc()));
            towerObject.setMNC_CELL(String.valueOf(cellIdentity.getMnc()), towerObject.getCellType());
        }

        towerObject.setLAC(cellIdentity.getTac());
        towerObject.setCID(cellIdentity.getCi());

        int pci = cellIdentity.getPci();
        // A PCI outside the valid 4G range is stored as the error code.
        pci = TUVisibleCellInfo.isValidPci(pci, NETWORK_CLASS._4G) ? pci : T_StaticDefaultValues.getDefaultErrorCode();
        towerObject.setPCI(pci);
        // Bandwidth is read on API 28+ and EARFCN on API 24+; bands and PLMNs follow on API 30+.
        if (buildVersion > Build.VERSION_CODES.O_MR1) {//Since API level 28
            towerObject.setBandwidth(cellIdentity.getBandwidth());
        }
        if (buildVersion > Build.VERSION_CODES.M) {//Since API level 24
            towerObject.setRFCN(cellIdentity.getEarfcn());
        }

        //Since API level 30
        if (buildVersion > Build.VERSION_CODES.Q) {
            towerObject.setCellBands(cellIdentity.getBands());
            towerObject.setPlmnList(cellIdentity.getAdditionalPlmns());
        }

        towerObject.setCellType(NETWORK_CLASS._4G);
    }


    @SuppressLint("MissingPermission")
    public static void setMobileRssiForDualSIM(Context context, TUSignalStrength tuSignal, TelephonyManager telManager, List<CellInfo> telCellInfo, TUConnectionTechnology mTechReported, TUServiceState serviceState,
                                               long mCidReported, int mLacReported, long signalStrengthKey) {
        TUConnectionTechnology tech;
        // RSSI is preset to the error code and stays so on a technology mismatch or exception.
        tuSignal.setRssi(T_StaticDefaultValues.getDefaultErrorCode());
        try {
            //Uses the new API call
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // API 24+ uses getNetworkType; older versions use the active mobile subtype,
                // falling back to the data SIM's technology when it is unknown.
                int techValue = getNetworkType(context, telManager);
                tech = getMobileTechnology(techValue);

            } else { //Old Method
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo ni = null;
                if (cm != null) {
                    ni = cm.getActiveNetworkInfo();
                }
                int techValue = 0;
                if ((ni != null) && (ni.getType() == ConnectivityManager.TYPE_MOBILE)) {
                    techValue = ni.getSubtype();
                }
                if (techValue == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                    techValue = getNetworkTechnologyForDualSIM(telManager, TUConfiguration.getDataSIM(context));
                }
                tech = getMobileTechnology(techValue);
            }
            // The SignalStrength snapshot is looked up by signalStrengthKey in the shared
            // TUTelephonyManager.
            SignalStrength signalStrength = TUTelephonyManager.getInstance().getSignalStrength(signalStrengthKey);

            // A current technology that differs from the reported one skips collection unless the
            // report is FIVEG_LTE or FIVEG_UNKNOWN; e.g. current LTE with reported NR_5G is
            // rejected, while reported FIVEG_LTE is accepted.
            if (tech != mTechReported &&
                    (mTechReported != TUConnectionTechnology.FIVEG_LTE && mTechReported != TUConnectionTechnology.FIVEG_UNKNOWN)) {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Technology mismatch in rssi for dual SIM tech=" +
                        tech + " lastSeenTech=" + mTechReported, null);
            } else {
                setMobileSignalStrength(tuSignal, mTechReported, telCellInfo, serviceState, mCidReported, mLacReported, signalStrength);

            }
        } catch (Exception ex) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Error to retrieve RSSI: " + ex.getMessage(), ex);
        }
    }

    @SuppressLint("MissingPermission")
    public static void setMobileSignalForSingleSIM(Context context, TUSignalStrength tuSignal, TelephonyManager telManager,
                                                   List<CellInfo> telCellInfo, TUConnectionTechnology mTechReported,
                                                   TUServiceState serviceState, long signalStrengthKey, long mCidReported, int mLacReported) {
        // Same flow as the dual-SIM method, but the technology comes straight from getNetworkType
        // and the snapshot is only fetched when the technologies agree.
        tuSignal.setRssi(T_StaticDefaultValues.getDefaultErrorCode());
        TUConnectionTechnology tech;
        try {
            tech = getMobileTechnology(getNetworkType(context, telManager));

            if (tech != mTechReported &&
                    (mTechReported != TUConnectionTechnology.FIVEG_LTE && mTechReported != TUConnectionTechnology.FIVEG_UNKNOWN)) {
                TULog.utilitiesLog(TUBaseLogCode.INFO.high, TAG, "Technology mismatch in rssi for single SIM tech=" + tech + " lastSeenTech=" + mTechReported, null);
                tuSignal.setRssi(T_StaticDefaultValues.getDefaultErrorCode());
            } else {
                SignalStrength signalStrength = TUTelephonyManager.getInstance().getSignalStrength(signalStrengthKey);
                setMobileSignalStrength(tuSignal, mTechReported, telCellInfo, serviceState, mCidReported, mLacReported, signalStrength);
            }
        } catch (Exception ex) {
            TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Error to retrieve Signal Strength: " + ex.getMessage(), ex);
        }
    }

    private static void setMobileSignalStrength(TUSignalStrength tuSignal, TUConnectionTechnology cellTech, List<CellInfo> cellInfoList, TUServiceState serviceState,
                                                long mCidReported, int mScReported, SignalStrength signalStrength) {

        // Network class of the reported technology, deciding which registered cell types can
        // match.
        NETWORK_CLASS nc = NETWORK_CLASS.getNetworkClassFromTechnology(cellTech);


        // Ignore a signal strength that is older than the recency threshold
        if (signalStrength != null) {
            // On API 29+ a snapshot older than SIGNAL_RECENCY_THRESHOLD is dropped: with
            // elapsedRealtime at 500000 ms, a timestamp of 430000 is before 440000 and discarded,
            // while 450000 is kept.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                if (signalStrength.getTimestampMillis() < SystemClock.elapsedRealtime() - SIGNAL_RECENCY_THRESHOLD) {
                    signalStrength = null;
                }
            }
        }

        // The raw text is captured before matching; a null value tells the per-technology populate
        // calls to write their own raw text.
        String signalStrengthStr = null;
        if (signalStrength != null) {
            signalStrengthStr = signalStrength.toString();
        }

        // matched marks a registered cell with the reported ids; partialMatch marks any registered
        // cell that was examined but had other ids or a technology outside the reported class.
        boolean matched = false;
        boolean partialMatch = false;
        if (cellInfoList != null && cellInfoList.size() > 0) {
            for (CellInfo cellInfo : cellInfoList) {

                // Neighbour cells are ignored entirely and set neither flag.
                if (!cellInfo.isRegistered()) {
                    continue;
                }

                // Using instanceOf - CellInfo is the abstract base class implemented by a series of individual access technologies
                if (cellInfo instanceof CellInfoLte) {//Since API level 17
                    if (nc == NETWORK_CLASS._4G || nc == NETWORK_CLASS._5G || nc == NETWORK_CLASS.UNKNOWN) {
                        CellInfoLte cellInfoLte = (CellInfoLte) cellInfo;
                        // LTE matches on CI and TAC; for a 5G class the loop continues so a later
                        // NR cell can add its values.
                        if (cellInfoLte.getCellIdentity().getCi() == mCidReported &&
                                cellInfoLte.getCellIdentity().getTac() == mScReported) {
                            populateLTESignalStrength(tuSignal, signalStrength, cellInfoLte.getCellSignalStrength());

                            // On API 29+ NR NSA values are added when NR is connected, and the
                            // aggregate raw text replaces the LTE one when available.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                if (serviceState != null && serviceState.isNrStateConnected()) {
                                    populateNRNSASignalStrength(tuSignal, signalStrength, signalStrengthStr, cellInfoList);
                                }
                                if (signalStrengthStr != null) {
                                    tuSignal.setSignalRaw(signalStrengthStr);
                                }
                            }
                            matched = true;
                            if (nc != NETWORK_CLASS._5G) {
                                break;
                            }
                        } else {
                            partialMatch = true;
                        }
                    } else {
                        partialMatch = true;
                    }
                } else if (cellInfo instanceof CellInfoWcdma) {
                    if (nc == NETWORK_CLASS._3G || nc == NETWORK_CLASS.UNKNOWN) {
                        CellInfoWcdma cellInfoWcdma = (CellInfoWcdma) cellInfo;
                        // WCDMA matches on LAC with the cell's CID either equal or 0; e.g. LAC 310
                        // with CID 0 matches a report of LAC 310 and any CID.
                        if (cellInfoWcdma.getCellIdentity().getLac() == mScReported &&
                                (cellInfoWcdma.getCellIdentity().getCid() == 0 ||
                                        cellInfoWcdma.getCellIdentity().getCid() == mCidReported)
                        ) {
                            populateWCDMASignalStrength(tuSignal, cellInfoWcdma.getCellSignalStrength(), signalStrengthStr == null);
                            matched = true;
                            break;
                        } else {
                            partialMatch = true;
                        }
                    } else {
                        partialMatch = true;
                    }
                } else if (cellInfo instanceof CellInfoGsm) {
                    if (nc == NETWORK_CLASS._2G || nc == NETWORK_CLASS.UNKNOWN) {
                        CellInfoGsm cellInfoGsm = (CellInfoGsm) cellInfo;
                        // GSM uses the same LAC rule with CID equal or 0.
                        if ((cellInfoGsm.getCellIdentity().getLac() == mScReported) &&
                                (cellInfoGsm.getCellIdentity().getCid() == 0 ||
                                        cellInfoGsm.getCellIdentity().getCid() == mCidReported)
                        ) {
                            populateGSMSignalStrength(tuSignal, cellInfoGsm.getCellSignalStrength(), signalStrengthStr == null);
                            matched = true;
                            break;
                        } else {
                            partialMatch = true;
                        }
                    } else {
                        partialMatch = true;
                    }
                } else if (cellInfo instanceof CellInfoCdma) {
                    if (nc == NETWORK_CLASS.CDMA || nc == NETWORK_CLASS.UNKNOWN) {
                        CellInfoCdma cellInfoCdma = (CellInfoCdma) cellInfo;
                        // CDMA needs both the base station id and the network id to equal the
                        // reported CID and LAC.
                        if ((cellInfoCdma.getCellIdentity().getBasestationId() == mCidReported) &&
                                cellInfoCdma.getCellIdentity().getNetworkId() == mScReported
                        ) {
                            populateCDMASignalStrength(tuSignal, cellInfoCdma.getCellSignalStrength(), cellTech, signalStrengthStr == null);
                            matched = true;
                            break;
                        } else {
                            partialMatch = true;
                        }
                    } else {
                        partialMatch = true;
                    }
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && cellInfo instanceof CellInfoTdscdma) {
                    if (nc == NETWORK_CLASS.TD_SCDMA || nc == NETWORK_CLASS.UNKNOWN) {
                        CellInfoTdscdma cellInfoTdscdma = (CellInfoTdscdma) cellInfo;
                        // TD-SCDMA uses the LAC rule with CID equal or 0.
                        if ((cellInfoTdscdma.getCellIdentity().getLac() == mScReported) &&
                                (cellInfoTdscdma.getCellIdentity().getCid() == 0 || cellInfoTdscdma.getCellIdentity().getCid() == mCidReported)
                        ) {
                            populateTDSCDMASignalStrength(tuSignal, cellInfoTdscdma.getCellSignalStrength(), signalStrengthStr == null);
                            matched = true;
                            break;
                        } else {
                            partialMatch = true;
                        }
                    } else {
                        partialMatch = true;
                    }
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && cellInfo instanceof CellInfoNr) { //Since API level 29
                    if (nc == NETWORK_CLASS._5G || nc == NETWORK_CLASS.UNKNOWN) {
                        CellInfoNr cellInfoNr = (CellInfoNr) cellInfo;
                        // NR matches on TAC with the NCI equal or 0.
                        if (((CellIdentityNr) cellInfoNr.getCellIdentity()).getTac() == mScReported &&
                                (((CellIdentityNr) cellInfoNr.getCellIdentity()).getNci() == 0 || ((CellIdentityNr) cellInfoNr.getCellIdentity()).getNci() == mCidReported)
                        ) {
                            populateNRSignalStrength(tuSignal, (CellSignalStrengthNr) cellInfoNr.getCellSignalStrength(), signalStrengthStr == null, true);
                            matched = true;
                            break;
                        } else {
                            partialMatch = true;
                        }
                    } else {
                        partialMatch = true;
                    }
                }
            }
        }

        //In some case signal strength list doesn't contain valid data and we fall to this point
        if (!matched && !partialMatch && signalStrength != null) {
            // The aggregate fallback runs only when no registered cell was examined at all; a
            // registered but non-matching cell suppresses it and leaves the values unset.
            getMobileSignalAlt(tuSignal, signalStrength, cellTech, serviceState);
        }

        // Raw text falls back to the aggregate string when nothing wrote one and no partial match
        // happened.
        if (!partialMatch && tuSignal.getSignalRaw() == null) {
            tuSignal.setSignalRaw(signalStrengthStr);
        }
    }


    @SuppressLint("NewApi")
    private static void setNRCell(TU_Cell_Tower towerObject, CellIdentityNr cellIdentity, TUServiceState serviceState) {
        // Copies an NR identity: TAC as LAC, NCI as CID, a PCI checked against the 5G range,
        // NR-ARFCN, and bands and PLMNs on API 30+. MNC is set before the type becomes 5G.
        towerObject.setMCC_CELL(cellIdentity.getMccString());
        towerObject.setMNC_CELL(cellIdentity.getMncString(), towerObject.getCellType());

        //NR really do not have LAC
        towerObject.setLAC((cellIdentity.getTac()));
        towerObject.setCID((cellIdentity.getNci()));

        int pci = cellIdentity.getPci();
        pci = TUVisibleCellInfo.isValidPci(pci, NETWORK_CLASS._5G) ? pci : T_StaticDefaultValues.getDefaultErrorCode();
        towerObject.setPCI(pci);

        towerObject.setRFCN((cellIdentity.getNrarfcn()));
        towerObject.setCellType(NETWORK_CLASS._5G);

        //Since API level 30
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            towerObject.setCellBands(cellIdentity.getBands());
            towerObject.setPlmnList(cellIdentity.getAdditionalPlmns());
        }
        // The bearer status comes from the service state, or ERROR when there is none.
        towerObject.setNrBearer(serviceState != null ? serviceState.getNrBearerStatus() : TUEnums.NR_BEARER.ERROR.getValue());
    }

    @SuppressLint("NewApi")
    private static void setTDSCDMACell(TU_Cell_Tower towerObject, CellIdentityTdscdma cellIdentity) {
        // Copies a TD-SCDMA identity including CPID and UARFCN; PCI is left as it was and PLMNs
        // are added on API 30+.
        towerObject.setMCC_CELL(cellIdentity.getMccString());
        towerObject.setMNC_CELL(cellIdentity.getMncString(), towerObject.getCellType());
        towerObject.setLAC(cellIdentity.getLac());
        towerObject.setCID(cellIdentity.getCid());
        towerObject.setCPID(cellIdentity.getCpid());
        towerObject.setRFCN(cellIdentity.getUarfcn());
        towerObject.setCellType(NETWORK_CLASS.TD_SCDMA);

        //Since API level 30
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            towerObject.setPlmnList(cellIdentity.getAdditionalPlmns());
        }
    }

    private static void setTowerFromCellInfoList(TU_Cell_Tower towerInfo, List<CellInfo> cellInfoList, TUServiceState serviceState) {
        // Finds the cell-list entry of the tower's own type whose ids equal the tower's CID and
        // LAC, then rewrites the tower from it together with its connection status; no match
        // leaves the tower as it was.
        long cid = T_StaticDefaultValues.getDefaultErrorCode();
        int lac = T_StaticDefaultValues.getDefaultErrorCode();

        if (cellInfoList != null && cellInfoList.size() > 0) {
            try {
                for (CellInfo cellData : cellInfoList) {

                    if (cellData instanceof CellInfoLte && towerInfo.getCellType() == NETWORK_CLASS._4G) { //Since API level 18
                        cid = ((CellInfoLte) cellData).getCellIdentity().getCi();
                        lac = ((CellInfoLte) cellData).getCellIdentity().getTac();

                        if (towerInfo.getCID() == cid && towerInfo.getLAC() == lac) {
                            setLTECell(towerInfo, ((CellInfoLte) cellData).getCellIdentity());
                            setCellConnectionStatus(towerInfo, cellData);
                            break;
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cellData instanceof CellInfoNr
                            && towerInfo.getCellType() == NETWORK_CLASS._5G) {  //Since API level 29
                        CellIdentityNr cellIdentity = (CellIdentityNr) (((CellInfoNr) cellData).getCellIdentity());
                        cid = cellIdentity.getNci();
                        lac = cellIdentity.getTac();

                        if (towerInfo.getCID() == cid && towerInfo.getLAC() == lac) {
                            setNRCell(towerInfo, cellIdentity, serviceState);
                            setCellConnectionStatus(towerInfo, cellData);
                            break;
                        }
                    } else if (cellData instanceof CellInfoCdma && towerInfo.getCellType() == NETWORK_CLASS.CDMA) {

                        cid = ((CellInfoCdma) cellData).getCellIdentity().getBasestationId();
                        lac = ((CellInfoCdma) cellData).getCellIdentity().getNetworkId();

                        if (towerInfo.getCID() == cid && towerInfo.getLAC() == lac) {
                            setCDMACell(towerInfo, ((CellInfoCdma) cellData).getCellIdentity());
                            setCellConnectionStatus(towerInfo, cellData);
                            break;
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && cellData instanceof CellInfoTdscdma &&
                            towerInfo.getCellType() == NETWORK_CLASS.TD_SCDMA) { //Since API level 29
                        cid = ((CellInfoTdscdma) cellData).getCellIdentity().getCid();
                        lac = ((CellInfoTdscdma) cellData).getCellIdentity().getLac();

                        if (towerInfo.getCID() == cid && towerInfo.getLAC() == lac) {
                            setTDSCDMACell(towerInfo, ((CellInfoTdscdma) cellData).getCellIdentity());
                            setCellConnectionStatus(towerInfo, cellData);
                            break;
                        }
                    } else if (cellData instanceof CellInfoGsm && towerInfo.getCellType() == NETWORK_CLASS._2G) {

                        cid = ((CellInfoGsm) cellData).getCellIdentity().getCid();
                        lac = ((CellInfoGsm) cellData).getCellIdentity().getLac();

                        if (towerInfo.getCID() == cid && towerInfo.getLAC() == lac) {
                            setGSMCell(towerInfo, ((CellInfoGsm) cellData).getCellIdentity());
                            setCellConnectionStatus(towerInfo, cellData);
                            break;
                        }
                    } else if (cellData instanceof CellInfoWcdma && towerInfo.getCellType() == NETWORK_CLASS._3G) {

                        cid = ((CellInfoWcdma) cellData).getCellIdentity().getCid();
                        lac = ((CellInfoWcdma) cellData).getCellIdentity().getLac();

                        if (towerInfo.getCID() == cid && towerInfo.getLAC() == lac) {
                            setWCDMACell(towerInfo, ((CellInfoWcdma) cellData).getCellIdentity());
                            setCellConnectionStatus(towerInfo, cellData);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // An exception while scanning sets the tower's connection status to ERROR.
                TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Exception in setCellConnectionStatus.", e);
                towerInfo.setCellConnectionStatus(TUEnums.CELL_CONNECTION_STATUS.ERROR.getValue());
            }
        }
    }

    @SuppressLint("NewApi")
    private static void setWCDMACell(TU_Cell_Tower towerObject, CellIdentityWcdma cellIdentity) {
        int buildVersion = Build.VERSION.SDK_INT;
        if (buildVersion > Build.VERSION_CODES.O_MR1) {
            towerObject.setMCC_CELL(cellIdentity.getMccString());
            towerObject.setMNC_CELL(cellIdentity.getMncString(), towerObject.getCellType());
        } else {
            towerObject.setMCC_CELL(String.valueOf(cellIdentity.getMcc()));
            towerObject.setMNC_CELL(String.valueOf(cellIdentity.getMnc()), towerObject.getCellType());
        }
        towerObject.setLAC(cellIdentity.getLac());
        towerObject.setCID(cellIdentity.getCid());
        towerObject.setPSC(cellIdentity.getPsc());
        towerObject.setPCI(T_StaticDefaultValues.getDefaultTestNotPerformedCode());

        if (buildVersion > Build.VERSION_CODES.M) {//Since API level 24
            towerObject.setRFCN(cellIdentity.getUarfcn());
        }

        //Since API level 30
        if (buildVersion > Build.VERSION_CODES.Q) {
            towerObject.setPlmnList(cellIdentity.getAdditionalPlmns());
        }

        towerObject.setCellType(NETWORK_CLASS._3G);
    }

    public static boolean shouldSkipCellCollection(boolean isCDMANetwork, String cellMcc, String cellMnc, long cid, int lac, NETWORK_CLASS currentCellType) {
        // sciAllowNullCellIdentifierInserts turns off every skip rule below.
        if (TNAT_INTERNAL_Globals.getConfiguration().sciAllowNullCellIdentifierInserts) {
            return false;
        }

        // A CID or LAC that validateCIDRange or validateLACRange would change counts as out of
        // range; null codes are skipped too.
        if (cid != TU_Cell_Tower.validateCIDRange(cid, currentCellType)
                || lac != TU_Cell_Tower.validateLACRange(lac, currentCellType)
                || cellMcc == null || cellMnc == null) {
            return true;
        }

        // Codes equal to the TUNumbers limit strings are skipped.
        if (cellMcc.equals(TUNumbers.INT_28BIT_MAX_STRING) || cellMnc.equals(TUNumbers.INT_28BIT_MAX_STRING)) {
            return true;
        }

        if (cellMcc.equals(TUNumbers.INT_MAX_VALUE_STRING) || cellMnc.equals(TUNumbers.INT_MAX_VALUE_STRING)) {
            return true;
        }

        // && binds tighter than ||: non-CDMA connections skip cells with an MCC of 0 or below, and
        // any cell whose MNC parses below 0 is skipped; e.g. MCC "0" on an LTE connection is
        // skipped.
        return !isCDMANetwork && Integer.parseInt(cellMcc) <= 0 || Integer.parseInt(cellMnc) < 0;
    }

    /**
     * Sets cell connection status as {CELL_CONNECTION_STATUS}
     * If device Api level < 28 does nothing because information is not provided.
     *
     * @param cellInfo  - cell information record
     * @param cellData  - cell data object
     */
    private static void setCellConnectionStatus(TUVisibleCellInfo cellInfo, CellInfo cellData) {
        //Since API level 28
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Converts the platform connection status through CELL_CONNECTION_STATUS before
            // storing it on the visible cell.
            int connectionStatus = cellData.getCellConnectionStatus();
            cellInfo.setCellConnectionStatus(
                    TUEnums.CELL_CONNECTION_STATUS.fromConnectionStatusConstant(connectionStatus).getValue());
        }
    }

    /**
     * Public no-argument constructor; the class holds no instance state, so instances carry
     * nothing.
     */
    public TUConnectionInformation() {}

}
