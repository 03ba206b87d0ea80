/*
 * Lists connectivity states, each with an integer representation number, and maps numbers back to
 * constants through a SparseArray filled in the static initializer.
 */
package com.raltatia.sdk.framework;

import android.util.SparseArray;

enum TUConnectivityState {
    WIFI(0),
    WIFI_ROAMING(1),
    MOBILE(2),
    MOBILE_ROAMING(3),
    NONE(4),
    UNKNOWN(5),
    CALL_SERVICE_ONLY(6),
    CALL_SERVICE_ONLY_ROAMING(7),
    NO_SERVICE(8), 
    ETHERNET(9);

    private static final SparseArray<TUConnectivityState> repToEnum = new SparseArray<>(TUConnectivityState.values().length);

    static {
        for(TUConnectivityState enumObj: TUConnectivityState.values()){
            if(repToEnum.get(enumObj.repNumber) != null){
                TUConnectivityState current = repToEnum.get(enumObj.repNumber);
                throw new RuntimeException("Duplicate representation number " + enumObj.repNumber + " for " + enumObj.name() + ", already assigned to " + current.name());
            }
            repToEnum.put(enumObj.repNumber, enumObj);
        }
    }

    private final int repNumber;
    TUConnectivityState(int repNum){
        this.repNumber = repNum;
    }

    /**
     * Returns null for a number with no constant, for example 10, while 9 gives ETHERNET.
     */
    public static TUConnectivityState fromRepNumber(int repNum){
        return repToEnum.get(repNum);
    }

    public int getRepNumber(){
        return repNumber;
    }
}
