package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for Play services' Status (no job uses it): s is success, v is cancelled. */
public final class Status extends k4.a_2 {
    public static final Status s = new Status(0);
    public static final Status v = new Status(16);
    public static final Parcelable.Creator<Status> CREATOR = new j4.q0_2(1);

    public final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A bare int here; Play services' Status writes a SafeParcel object.
        parcel.writeInt(statusCode);
    }
}
