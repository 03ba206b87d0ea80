package com.raltatia.sdk.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's SIMs: one TU_SIM_Config per active subscription (API 22+ with the phone
 * permission), else one for the single SIM. Each carries its service type: 1 data, 2 voice,
 * 4 SMS, added together (7 for a single SIM).
 */
class TUSimManager {
    private static final String TAG = "TUSimManager";
    private final Context context;
    private final List<TU_SIM_Config> sims = new ArrayList<>();

    TUSimManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        TelephonyManager tm = null;
        try {
            tm = TUTelephonyManager.getInstance().getTelephonyManager();
        } catch (Exception ignored) {
        }
        refreshSIMConfiguration(tm);
    }

    @SuppressLint("MissingPermission")
    synchronized void refreshSIMConfiguration(TelephonyManager tm) {
        List<TU_SIM_Config> found = new ArrayList<>();
        boolean permission = TUUtilityFunctions.checkPhonePermissionAvailability(context);
        if (isAPI22OrHigher() && permission && tm != null) {
            try {
                SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                List<SubscriptionInfo> list = sm == null ? null : sm.getActiveSubscriptionInfoList();
                if (list != null) {
                    for (SubscriptionInfo si : list) {
                        int slot = si.getSimSlotIndex();
                        int simState = Build.VERSION.SDK_INT >= 26 ? tm.getSimState(slot) : tm.getSimState();
                        found.add(new TU_SIM_Config(context, tm, si, slot, si.getSubscriptionId(), simState, serviceType(si.getSubscriptionId()), true));
                    }
                }
            } catch (Exception e) {
                TNAT_SDK_Logger.w(TAG, "Reading subscriptions failed: " + e.getMessage());
            }
        }
        if (found.isEmpty()) found.add(new TU_SIM_Config(context, permission));
        sims.clear();
        sims.addAll(found);
    }

    private static int serviceType(int subId) {
        if (Build.VERSION.SDK_INT < 24) return 7;
        int type = 0;
        if (subId == SubscriptionManager.getDefaultDataSubscriptionId()) type |= 1;
        if (subId == SubscriptionManager.getDefaultVoiceSubscriptionId()) type |= 2;
        if (subId == SubscriptionManager.getDefaultSmsSubscriptionId()) type |= 4;
        return type;
    }

    /** The SIM used for mobile data; the first one when none is marked. */
    synchronized TU_SIM_Config getDataSIM() {
        for (TU_SIM_Config sim : sims) if ((sim.getSimServiceType() & 1) != 0) return sim;
        return sims.get(0);
    }

    int getDataSIMSubId() { return getDataSIM().getSubId(); }

    /** Every SIM as an array string, e.g. "[[...],[...]]". */
    synchronized String getAllSIM() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < sims.size(); i++) sb.append(i > 0 ? "," : "").append(sims.get(i).toArrayString());
        return sb.append(']').toString();
    }

    synchronized int getActiveSimCount() { return sims.size(); }

    int getSlotCount() {
        try {
            TelephonyManager tm = TUTelephonyManager.getInstance().getTelephonyManager();
            return Build.VERSION.SDK_INT >= 23 ? tm.getPhoneCount() : 1;
        } catch (Exception e) {
            return 1;
        }
    }

    boolean isAPI22OrHigher() { return Build.VERSION.SDK_INT >= 22; }

    /** True when one SIM carries both data and voice. */
    synchronized boolean isDataAndVoiceOnSingleSIM() {
        return (getDataSIM().getSimServiceType() & 3) == 3;
    }
}
