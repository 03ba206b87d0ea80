package compat

import android.os.Parcel
import android.telephony.NetworkRegistrationInfo

/** Writes a registration info into a parcel (hands on to Android). */
object RegistrationInfoWriter {
    @JvmStatic
    fun writeToParcel(info: NetworkRegistrationInfo, parcel: Parcel) = info.writeToParcel(parcel, 0)
}
