package app.parcel

import android.os.Parcel

/** Stand-in: the value ParcelFactory's kind 0 reads (no creator of that kind is made anywhere). */
@Suppress("UNUSED_PARAMETER")
class ParcelRecord(parcel: Parcel)
