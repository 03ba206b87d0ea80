package com.google.android.material.datepicker;

import android.os.Parcel;
import android.os.Parcelable;

/** Material's Month (package-private and final) under its shortened name; a(year, month) is Month.create. */
public final class q_2 implements Parcelable {
    final Month month;

    q_2(Month month) {
        this.month = month;
    }

    public static q_2 a(int year, int month) {
        return new q_2(Month.create(year, month));
    }

    @Override
    public int describeContents() {
        return month.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        month.writeToParcel(dest, flags);
    }
}
