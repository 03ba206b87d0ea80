package com.google.android.material.timepicker

import android.os.Parcel
import android.os.Parcelable

/** Material's TimeModel (package-private) under its shortened name, read from a parcel by TimeModel's own creator. */
class g_2(parcel: Parcel) {
    val model: Parcelable = TimeModel.CREATOR.createFromParcel(parcel)
}
