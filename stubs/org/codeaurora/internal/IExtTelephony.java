package org.codeaurora.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/** Stand-in for the Qualcomm (Code Aurora) vendor telephony extension, which no machine here has. */
public interface IExtTelephony extends IInterface {
    Client registerCallback(String packageName, NetworkCallbackBase callback) throws RemoteException;

    Token query5gConfigInfo(int slotId, Client client) throws RemoteException;

    Token queryNrBearerAllocation(int slotId, Client client) throws RemoteException;

    Token queryNrIconType(int slotId, Client client) throws RemoteException;

    Token queryNrDcParam(int slotId, Client client) throws RemoteException;

    Token queryNrSignalStrength(int slotId, Client client) throws RemoteException;

    abstract class Stub {
        /** There is no vendor service to talk to. */
        public static IExtTelephony asInterface(IBinder binder) {
            return null;
        }
    }
}
