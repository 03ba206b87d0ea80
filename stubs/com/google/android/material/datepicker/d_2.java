package com.google.android.material.datepicker;

import android.os.Parcel;

/** Material's DateValidatorPointForward under its shortened name; d_2(point) hands on to DateValidatorPointForward.from(point). */
public final class d_2 implements CalendarConstraints.DateValidator {
    private final DateValidatorPointForward validator;

    public d_2(long point) {
        validator = DateValidatorPointForward.from(point);
    }

    @Override
    public boolean isValid(long date) {
        return validator.isValid(date);
    }

    @Override
    public int describeContents() {
        return validator.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        validator.writeToParcel(dest, flags);
    }
}
