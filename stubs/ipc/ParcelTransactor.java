package ipc;

import android.os.Parcel;
import android.os.RemoteException;

/** Stand-in for Play services' binder proxy base: obtainData() a request parcel, transact(code, data) the reply. */
public interface ParcelTransactor {
    Parcel obtainData();

    Parcel transact(int code, Parcel data) throws RemoteException;
}
