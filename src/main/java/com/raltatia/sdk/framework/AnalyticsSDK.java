/*
 * Declares the calls the host app makes: setup with a key and an optional SDKConfig, starting and
 * stopping collection, consent, identifier and state queries, and receiver registration.
 * initialize and setConfig may throw TUException.
 */
package com.raltatia.sdk.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/** The framework SDK as the app calls it (SDKStandard is the implementation). */
public interface AnalyticsSDK {
    /**
     * The only call in this interface that takes the key.
     */
    void initialize(Context context, String key) throws TUException;

    String getResettableId(Context context);

    String getRunningState(Context context);

    void setStringParameter(String stringParam, Context context);

    Boolean isDataCollectionEnabled(Context appContext);

    void startDataCollection(Context applicationContext);

    void stopDataCollection(Context applicationContext);

    void setConfig(SDKConfig config) throws TUException;

    void userConsent(Context context, boolean isConsent);

    boolean registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter intentFilter);

    boolean unRegisterReceiver(Context context, BroadcastReceiver receiver);
}
