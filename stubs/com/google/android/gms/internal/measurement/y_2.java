package com.google.android.gms.internal.measurement;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for a Firebase measurement internal (no Firebase here); only the members BackgroundTaskRunner calls. */
public class y_2 {
    public static void b(Parcel parcel, Parcelable value) {
        parcel.writeParcelable(value, 0);
    }

    public static Object a(Parcel parcel, Parcelable.Creator creator) {
        return parcel.dataAvail() == 0 ? null : creator.createFromParcel(parcel);
    }
}
