package util

import android.os.Parcel

/** Skips one written value in a parcel (Android's own readValue). */
object ParcelSkipper {
    @JvmStatic
    fun skip(parcel: Parcel) { parcel.readValue(ParcelSkipper::class.java.classLoader) }
}
