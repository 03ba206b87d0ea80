package com.google.android.gms.internal.measurement;

import android.os.Parcel;

import ipc.ParcelTransactor;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members BackgroundTaskRunner calls. */
public class z_2 implements b0_2, ParcelTransactor {
    @Override
    public Parcel obtainData() {
        return Parcel.obtain();
    }

    @Override
    public Parcel transact(int code, Parcel data) {
        data.recycle();
        return Parcel.obtain();
    }
}
