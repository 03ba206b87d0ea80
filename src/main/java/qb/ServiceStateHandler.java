package qb;

import android.telephony.ServiceState;

/**
 * Holder of the service state (the connectivity receiver's default kind): a network broadcast
 * re-applies the state it holds.
 */
public class ServiceStateHandler {
    public ServiceState serviceState;
    public ServiceState appliedState;

    public static void update(ServiceStateHandler handler, ServiceState state) {
        handler.appliedState = state;
    }
}
