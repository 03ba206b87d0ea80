/*
 * Runnable that loads the configuration through TNAT_SDK_ConfigurationContainer.getUpdateManager,
 * then calls broadcastNewDSCIn with whether it changed. With refresh on, it compares the
 * container's signature before and after the load; a null old signature with a non-null new one
 * counts as changed. Without refresh, a change is always reported.
 */
package com.raltatia.sdk.framework;

import android.content.Context;

class TNAT_SDK_DSC_Pull implements Runnable {
    Context cont;
    private boolean shouldRefresh;
    private boolean shouldBroadcast;

    public TNAT_SDK_DSC_Pull(Context context, boolean shouldRefresh, boolean shouldBroadcast) {
        this.cont = context;
        this.shouldRefresh = shouldRefresh;
        this.shouldBroadcast = shouldBroadcast;
    }

    @Override
    public void run() {

        boolean configIDChanged = false;

        //if configuration needs to be refreshed first check if it's changed
        if (this.shouldRefresh) {
            String oldSignature = TNAT_SDK_ConfigurationContainer.getSignature();
            // Called for its side effect; the result is ignored, and the container's signature is
            // read again afterwards to see what the load did.
            TNAT_SDK_ConfigurationContainer.getUpdateManager(cont , shouldRefresh, shouldBroadcast);
            String newConfigurationSignature = TNAT_SDK_ConfigurationContainer.getSignature();

            // a missing new signature counts as unchanged
            if (newConfigurationSignature == null
                    || (oldSignature != null && oldSignature.equals(newConfigurationSignature)))
                configIDChanged = false;
            else
                configIDChanged = true;

        } else {
            //load configuration without refreshing
            TNAT_SDK_ConfigurationContainer.getUpdateManager(cont, false, shouldBroadcast);
            configIDChanged = true;
        }

        //broadcast whether the configuration changed
        TNAT_SDK_ConfigurationContainer.broadcastNewDSCIn(configIDChanged);
    }

}
