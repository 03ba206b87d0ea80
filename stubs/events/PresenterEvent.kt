package events

import android.os.Parcel

/** Stand-in: the value ParcelFactory's kind 1 reads (no creator of that kind is made anywhere). */
@Suppress("UNUSED_PARAMETER")
class PresenterEvent(parcel: Parcel)
