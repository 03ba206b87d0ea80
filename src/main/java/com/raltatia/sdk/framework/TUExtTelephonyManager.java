/*
 * Tracks 5G and NR state for the data SIM slot through a bound extended-telephony service. The
 * public getExtTelephonyManager keeps one shared instance, binding a new one when none exists or
 * the current one is not connected, and re-querying when the data slot changes. When the service
 * connects, onServiceConnected registers a callback object and issues queries whose answers arrive
 * asynchronously in callbacks that write into Result5G. getENDCStatus, getNRSignalStrength and
 * getNrState derive their values from whatever Result5G holds at call time, which is the
 * not-performed default until a callback has arrived.
 */
package com.raltatia.sdk.framework;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.codeaurora.internal.BearerAllocationStatus;
import org.codeaurora.internal.Client;
import org.codeaurora.internal.DcParam;
import org.codeaurora.internal.IExtTelephony;
import org.codeaurora.internal.NetworkCallbackBase;
import org.codeaurora.internal.NrConfigType;
import org.codeaurora.internal.NrIconType;
import org.codeaurora.internal.ServiceUtil;
import org.codeaurora.internal.SignalStrength;
import org.codeaurora.internal.Status;
import org.codeaurora.internal.Token;
import org.codeaurora.internal.UpperLayerIndInfo;

final class TUExtTelephonyManager implements ServiceConnection {

    private static final int ENABLED = 1;
    private static final String TAG = "ExtPhone";
    private int slotID, slotCount;
    /**
     * Captured once from the first context used and shared by all instances as the package name
     * for callback registration.
     */
    private static String packageName;
    private Context context;
    /**
     * Shared instance returned by the public lookup; it may be null when binding fails.
     */
    private static TUExtTelephonyManager fiveGTelephonyManager;
    private IExtTelephony extTelephonyManager = null;
    private Client client = null;
    /**
     * Set from the bind call's result, set again after callback registration, and cleared by
     * disconnection, null binding or binder death; a false value makes the public lookup build a
     * new instance.
     */
    private boolean serviceConnected = false;
    private Result5G result5G;

    public TUExtTelephonyManager(Context context, int slotID, int slotCount) {
        this.context = context;
        this.slotCount = slotCount;
        this.slotID = slotID;
        result5G = new Result5G();
    }

    private boolean bindExtTelService() {
        serviceConnected = ServiceUtil.bindService(this.context, this);
        TULog.utilitiesLog(TUBaseLogCode.INFO.low, TAG, "Binding ExtPhone Service: " + serviceConnected, null);
        return serviceConnected;
    }

    /**
     * Example: a connected manager on slot 0 is kept when the data SIM moves to slot 1 and is
     * re-queried for slot 1; Result5G keeps slot 0's values until new callbacks overwrite them.
     */
    public static TUExtTelephonyManager getExtTelephonyManager(Context context) {

        //If the data SIM slot has changed since the manager was created, update the slotID and re-query the 5G state.
        int slotID = TUConfiguration.getDataSIM(context).getSlotID();
        int slotCount = TUConfiguration.getSlotCount(context);

        // A missing or unconnected manager is replaced by a fresh bind attempt, and a failed
        // attempt stores and returns null.
        if (null == fiveGTelephonyManager || !fiveGTelephonyManager.serviceConnected) {
            fiveGTelephonyManager = getExtTelephonyManager(context, slotID, slotCount);
        } else {
            //slot has changed. So, update state of 5G TelephonyManager.

            if (fiveGTelephonyManager.slotID != slotID) {
                fiveGTelephonyManager.updateSlotID(slotID);
            }
        }
        return fiveGTelephonyManager;
    }

    private static TUExtTelephonyManager getExtTelephonyManager(Context context, final          int slotID, final int slotCount) {
        try {
            if(null == packageName)
                packageName = context.getPackageName();
            TUExtTelephonyManager telManager = new TUExtTelephonyManager(context, slotID, slotCount);
            if (telManager.bindExtTelService()) {
                return telManager;
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Ex creating ExtPhone manager.", e);
        }
        return null;
    }

    /**
     * Only runs once connected with an interface present; the five queries share the registered
     * client, and an exception in one skips the rest.
     */
    private void initialize5GInfoAsync() {
        if(this.serviceConnected && null != extTelephonyManager) {
            try {
                //Results arrive asynchronously through the registered callbacks.
                this.extTelephonyManager.query5gConfigInfo(this.slotID, this.client);
                this.extTelephonyManager.queryNrBearerAllocation(this.slotID, this.client);
                this.extTelephonyManager.queryNrIconType(this.slotID, this.client);
                this.extTelephonyManager.queryNrDcParam(this.slotID, this.client);
                this.extTelephonyManager.queryNrSignalStrength(this.slotID, this.client);
            } catch (Exception ex) {
                TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Ex while initializing default state.", ex);
            }
        }
    }

    /**
     * The slot is changed before querying so the callbacks filter on the new slot.
     */
    private void updateSlotID(final int slotID) {
        this.slotID = slotID;
        initialize5GInfoAsync();
    }

    /**
     * Negative ENDC values mean UNKNOWN, 0 means NOT_AVAILABLE, and any positive value AVAILABLE.
     */
    public TUEnums.ENDC_STATE getENDCStatus() {
        if(this.result5G.getEndcStatus() < 0)
            return TUEnums.ENDC_STATE.UNKNOWN;

        return (this.result5G.getEndcStatus() == 0) ? TUEnums.ENDC_STATE.NOT_AVAILABLE : TUEnums.ENDC_STATE.AVAILABLE;
    }

    /**
     * Without a bearer value of at least 1, both entries are the not-performed code; otherwise the
     * RSRP is swapped for the error code when it fails the validity check, and the SNR is returned
     * as received.
     */
    public int[] getNRSignalStrength() {
        if(this.result5G.getNrBearer() < 1)
            return new int[] {T_StaticDefaultValues.getDefaultTestNotPerformedCode(),T_StaticDefaultValues.getDefaultTestNotPerformedCode()};

        //done like this, as we want to block any sentinel values that might be passed in csiRSRP
        return new int[] {!TUSignalStrength.isValidCsiRsrp(this.result5G.getCsiRSRP()) ? T_StaticDefaultValues.getDefaultErrorCode() : this.result5G.getCsiRSRP(),this.result5G.getCsiSNR()};
    }

    /**
     * Only NR config types 0 and 1 are judged, others give NONE. Bearer 1 or 2, icon type 1 or 2,
     * or a valid RSRP gives CONNECTED; else ENDC 1 with DCNR 1 gives NOT_RESTRICTED, anything else
     * RESTRICTED. E.g. config 0, bearer 0, icon 0, invalid RSRP, ENDC 1, DCNR 0 gives RESTRICTED.
     */
    public TUEnums.NR_STATE getNrState() {
        final TUEnums.NR_STATE state = TUEnums.NR_STATE.NONE;
        if(this.result5G.getNrConfigType() == 0 || this.result5G.getNrConfigType() == 1) {
            if (this.result5G.getNrBearer() == 1 || this.result5G.getNrBearer() == 2 || this.result5G.getNrType() == 1 || this.result5G.getNrType() ==2 || TUSignalStrength.isValidCsiRsrp(this.result5G.getCsiRSRP()))
                return TUEnums.NR_STATE.CONNECTED;
            if(this.result5G.getEndcStatus() == 1 && ( this.result5G.getDcNrStatus() == 1 ) )
                return TUEnums.NR_STATE.NOT_RESTRICTED;
            return TUEnums.NR_STATE.RESTRICTED;
        }
        return state;
    }


    /**
     * Null binding and binder death drop the interface and client as well as the flag, so no
     * further queries are issued from this instance.
     */
    @Override
    public void onNullBinding(ComponentName componentName) {
        this.serviceConnected = false;
        this.extTelephonyManager = null;
        this.client = null;
        TULog.utilitiesLog(TUBaseLogCode.INFO.low, TAG, "onNullBinding",null);
    }

    @Override
    public void onBindingDied(ComponentName componentName) {
        this.serviceConnected = false;
        this.extTelephonyManager = null;
        this.client = null;
        TULog.utilitiesLog(TUBaseLogCode.INFO.low, TAG, "onBindingDied",null);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The interface must be live before registering, and the client must exist before
        // updateSlotID issues the initial queries, since every query passes it.
        try {
            extTelephonyManager = IExtTelephony.Stub.asInterface(service);
            if (null != extTelephonyManager && extTelephonyManager.asBinder().pingBinder()) {
                client = extTelephonyManager.registerCallback(packageName, new NetworkCallbackBase() {
                    @Override
                    public void onUpperLayerIndInfo(int phoneId, Token token, Status status, UpperLayerIndInfo upperLayerIndInfo) {
                    }

                    @Override
                    public void on5gConfigInfo(int phoneId, Token token, Status status, NrConfigType nrConfigType) {
                        // Each callback keeps data whose phoneId matches the current slot, or any
                        // data on a device with fewer than two slots or when the slot is negative;
                        // e.g. slot 1 of 2 ignores phoneId 0.
                        if(phoneId == slotID || slotCount < 2 || slotID < 0) {
                            result5G.setNrConfigType(nrConfigType.get());
                        }
                    }

                    @Override
                    public void onAnyNrBearerAllocation(int phoneId, Token token, Status status, BearerAllocationStatus bearerAllocationStatus) {
                        if(phoneId == slotID || slotCount < 2 || slotID < 0) {
                            result5G.setNrBearer(bearerAllocationStatus.get());
                        }
                    }

                    @Override
                    public void onNrDcParam(int phoneId, Token token, Status status, DcParam dcParam) {
                        if(phoneId == slotID || slotCount < 2 || slotID < 0) {
                            // One DcParam supplies both the DCNR and ENDC values that getNrState
                            // combines.
                            result5G.setDcNrStatus(dcParam.getDcnr());
                            result5G.setEndcStatus(dcParam.getEndc());
                        }
                    }

                    @Override
                    public void on5gStatus(int phoneId, Token token, Status status, boolean b) {
                        //nothing!
                    }

                    @Override
                    public void onNrIconType(int phoneId, Token token, Status status, NrIconType nrIconType) {
                        if(phoneId == slotID || slotCount < 2 || slotID < 0) {
                            result5G.setNrType(nrIconType.get());
                        }
                    }

                    @Override
                    public void onSignalStrength(int phoneId, Token token, Status status, SignalStrength signalStrength) {
                        if(phoneId == slotID || slotCount < 2 || slotID < 0)
                        {
                            result5G.setCsiRSRP(signalStrength.getRsrp());
                            result5G.setCsiSNR(signalStrength.getSnr());
                        }
                    }
                });

                // Marked connected before updateSlotID, because the query step runs only when the
                // flag is set.
                this.serviceConnected = true;
                this.updateSlotID(this.slotID);
                TULog.utilitiesLog(TUBaseLogCode.INFO.low, TAG, "onServiceConnected",null);
            } else {
                TULog.utilitiesLog(TUBaseLogCode.WARNING.high, TAG, "Returning cause Binder process is dead",null);
            }
        } catch (Exception e) {
            TULog.utilitiesLog(TUBaseLogCode.ERROR.low, TAG, "Ex while registering callbacks from extTelManager",e);
        }
    }

    /**
     * Unlike null binding and binder death, only the flag is cleared here; the public lookup then
     * builds a new instance.
     */
    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        this.serviceConnected = false;
        TULog.utilitiesLog(TUBaseLogCode.INFO.low, TAG, "onServiceDisconnected",null);
    }


    /**
     * Latest 5G values written by the binder callbacks and read by the getters; every field starts
     * at the not-performed code until its callback arrives.
     */
    public static class Result5G {
        private int csiRSRP, csiSNR, endcStatus, dcNrStatus, nrConfigType, nrBearer, nrType;

        /**
         * Private, so only the outer manager creates it.
         */
        private Result5G() {
            this.csiRSRP = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
            this.csiSNR = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
            this.endcStatus = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
            this.dcNrStatus = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
            this.nrConfigType = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
            this.nrBearer = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
            this.nrType = T_StaticDefaultValues.getDefaultTestNotPerformedCode();
        }

        public int getCsiRSRP() {
            return csiRSRP;
        }

        public int getCsiSNR() {
            return csiSNR;
        }

        public int getDcNrStatus() {
            return dcNrStatus;
        }

        public int getEndcStatus() {
            return endcStatus;
        }

        public int getNrBearer() {
            return nrBearer;
        }

        public int getNrConfigType() {
            return nrConfigType;
        }

        public int getNrType() {
            return nrType;
        }

        public void setCsiRSRP(int csiRSRP) {
            this.csiRSRP = csiRSRP;
        }

        public void setCsiSNR(int csiSNR) {
            this.csiSNR = csiSNR;
        }

        public void setDcNrStatus(int dcNrStatus) {
            this.dcNrStatus = dcNrStatus;
        }

        public void setEndcStatus(int endcStatus) {
            this.endcStatus = endcStatus;
        }

        public void setNrBearer(int nrBearer) {
            this.nrBearer = nrBearer;
        }

        public void setNrConfigType(int nrConfigType) {
            this.nrConfigType = nrConfigType;
        }

        public void setNrType(int nrType) {
            this.nrType = nrType;
        }
    }

}
