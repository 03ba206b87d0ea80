package presenter

import android.os.Parcel

/** Stand-in: the value ParcelFactory's other kinds read (no creator of those kinds is made anywhere). */
@Suppress("UNUSED_PARAMETER")
class PresenterEvent(parcel: Parcel)
