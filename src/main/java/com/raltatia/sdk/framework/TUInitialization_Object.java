/*
 * Carries the keys, referrer, broadcast flag and origin flags of one initialization request,
 * together with its Context, and records whether it succeeded. The deployment key and the
 * from-init flag can be replaced after construction; the other inputs stay as passed in.
 */
package com.raltatia.sdk.framework;

import android.content.Context;

import java.io.Serializable;

class TUInitialization_Object implements Serializable {

    private static final long serialVersionUID = 1L;
    private String apiKey;
    private String dKey;
    private boolean shouldBroadcast, fromInit, fromService;
    private String referrer;
    /**
     * Stays false until setWasSuccessFull is called.
     */
    private boolean success = false;
    private Context context;

    public TUInitialization_Object(
            Context context,
            String deploymentKey,
            String apiKey
            ,boolean broadcast,
            String referrer,
            boolean isInit,
            boolean fromService){

        this.dKey = deploymentKey;
        this.apiKey = apiKey;
        this.shouldBroadcast = broadcast;
        this.referrer = referrer;
        this.context = context;
        this.fromInit = isInit;
        this.fromService = fromService;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException.
     */
    public void setWasSuccessFull(Boolean b) {
        success = b;
    }

    /**
     * Returns the flag boxed, so callers comparing with == should unbox it first.
     */
    public Boolean wasSuccessFull() {
        return success;
    }

    public boolean shouldBroadcast(){
        return shouldBroadcast;
    }

    public String getAPIKey() {
        return apiKey;
    }

    public Context getContext() {
        return context;
    }

    public String getDeploymentKey() {
        return dKey;
    }

    public String getReferrer() {
        return referrer;
    }

    public boolean isFromInit(){
        return fromInit;
    }

    public boolean isFromService(){
        return fromService;
    }

    public void setDepKey(String dKey) {
       this.dKey = dKey;
    }


    public void setFromInit(boolean b) {
        this.fromInit = b;
    }
}
