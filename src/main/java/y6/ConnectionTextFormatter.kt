/*
 * Picks the connection label from a NetworkUiState, falling back to a generic string resource when
 * the specific name is empty.
 */
package y6

import android.content.Context
import meteor.test.and.grade.internet.connection.speed.R
import model.ConnectionType
import model.NetworkUiState

/** The connection label of the speed-test screen: Wi-Fi name, mobile operator, or none. */
object ConnectionTextFormatter {
    @JvmStatic
    fun format(context: Context?, state: NetworkUiState): String {
        context ?: return ""
        // The when has no else, so adding a ConnectionType constant won't compile until it gets a
        // branch here.
        return when (state.networkConnectionType) {
            ConnectionType.WIFI -> state.wifiSsid.ifEmpty { context.getString(R.string.connection_type_wifi) }
            ConnectionType.MOBILE -> state.networkName.ifEmpty { context.getString(R.string.mobile_label) }
            ConnectionType.NONE -> context.getString(R.string.connection_type_none)
        }
    }
}
