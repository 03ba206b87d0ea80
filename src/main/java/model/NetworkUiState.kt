/*
 * Carries a network's type, connection kind, Wi-Fi SSID and name across Android components as a
 * `Parcelable`.
 */
package model

import android.os.Parcel
import android.os.Parcelable

data class NetworkUiState(
    var networkTypeInt: Int,
    var networkConnectionType: ConnectionType,
    var networkConnectionTypeInt: Int,
    var wifiSsid: String,
    var networkName: String
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(networkTypeInt)
        // The enum is written by its name, so `createFromParcel` must rebuild it with `valueOf`.
        out.writeString(networkConnectionType.name)
        out.writeInt(networkConnectionTypeInt)
        out.writeString(wifiSsid)
        out.writeString(networkName)
    }

    companion object {
        internal class NetworkUiStateCreator : Parcelable.Creator<NetworkUiState> {
            override fun createFromParcel(source: Parcel): NetworkUiState {
                // Fields are read back in exactly the order `writeToParcel` wrote them. A null
                // enum name becomes "", which `valueOf` rejects with `IllegalArgumentException`. A
                // null SSID or network name becomes "".
                return NetworkUiState(
                    source.readInt(),
                    ConnectionType.valueOf(source.readString() ?: ""),
                    source.readInt(),
                    source.readString() ?: "",
                    source.readString() ?: ""
                )
            }

            override fun newArray(size: Int): Array<NetworkUiState?> {
                return arrayOfNulls(size)
            }
        }
        @JvmField
        val CREATOR: Parcelable.Creator<NetworkUiState> = NetworkUiStateCreator()
    }
}
