package com.raltatia.sdk.framework;

import android.telephony.ServiceState;

/** What the phone-state listener last saw: the service state, NR state and network types. */
class TUServiceStateData {
    private final ServiceState serviceState;
    private final TUEnums.NR_STATE nrState;
    private final TUEnums.DisplayedNetwork displayedNetworkType;
    private final TUConnectionTechnology actualNetworkType;

    TUServiceStateData(ServiceState serviceState, TUEnums.NR_STATE nrState, TUEnums.DisplayedNetwork displayedNetworkType,
                       TUConnectionTechnology actualNetworkType) {
        this.serviceState = serviceState;
        this.nrState = nrState;
        this.displayedNetworkType = displayedNetworkType;
        this.actualNetworkType = actualNetworkType;
    }

    ServiceState getServiceState() { return serviceState; }

    TUEnums.NR_STATE getNrState() { return nrState; }

    TUEnums.DisplayedNetwork getDisplayedNetworkType() { return displayedNetworkType; }

    TUConnectionTechnology getActualNetworkType() { return actualNetworkType; }
}
