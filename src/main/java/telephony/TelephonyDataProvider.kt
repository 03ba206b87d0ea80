/*
 * Reads cell data, the network type and the NR service state from a TelephonyManager, turning
 * permission failures into neutral values instead of exceptions. networkGeneration maps the data
 * network type through NrStateResolver into generation buckets. The resolver also parses the
 * service state's string form for the NR state and the mmWave flag. The ARFCN range and the device
 * SDK are held for callers; nothing here reads them.
 */
package telephony

import android.telephony.CellInfo
import android.telephony.TelephonyManager
import app.parsing.NetworkGeneration
import com.raltatia.sdk.common.measurements.base.NetworkRestriction
import device.DeviceSdk

/**
 * What the cell and network-generation triggers read from the TelephonyManager. [arfcnRange] is
 * the configured NR channel range (0..0 accepts any).
 */
class TelephonyDataProvider(
    private val telephonyManager: TelephonyManager,
    val sdk: DeviceSdk,
    val arfcnRange: ArfcnRange,
) {
    val nrStateResolver = NrStateResolver(telephonyManager)

    /** Visible cells; none without the location permission. */
    fun cellInfoList(): List<CellInfo> = try {
        // A null list from allCellInfo also becomes an empty list, the same as a permission
        // failure.
        telephonyManager.allCellInfo ?: emptyList()
    } catch (e: SecurityException) {
        emptyList()
    }

    /** The data network type; unknown without the phone-state permission. */
    fun networkType(): Int = try {
        // Callers get NETWORK_TYPE_UNKNOWN on a permission failure, which generationFor maps to
        // UNKNOWN.
        telephonyManager.dataNetworkType
    } catch (e: SecurityException) {
        TelephonyManager.NETWORK_TYPE_UNKNOWN
    }

    fun networkGeneration(): NetworkGeneration = nrStateResolver.generationFor(networkType())

    data class ArfcnRange(val min: Long, val max: Long)

    class NrStateResolver(private val telephonyManager: TelephonyManager) {
        /** The NR state from the service state's description (NetworkRestriction values). */
        fun nrState(): Int {
            // A missing service state and a SecurityException both return NONE's value through the
            // elvis return.
            val description = try {
                telephonyManager.serviceState?.toString()
            } catch (e: SecurityException) {
                null
            } ?: return NetworkRestriction.NONE.value
            // Example: a description containing nrState=CONNECTED yields the value of a
            // NetworkRestriction constant named CONNECTED if one exists. A missing match, or a
            // name that is not in the enum, yields NONE.
            val state = Regex("nrState=([A-Z_]+)").find(description)?.groupValues?.get(1)
            return NetworkRestriction.values().firstOrNull { it.name == state }?.value ?: NetworkRestriction.NONE.value
        }

        /** Whether the service state reports the NR millimetre-wave frequency range. */
        fun isMmWave(): Boolean = try {
            // A plain substring test on the whole description: any occurrence of MMWAVE counts.
            telephonyManager.serviceState?.toString()?.contains("MMWAVE") == true
        } catch (e: SecurityException) {
            false
        }

        // nrState is not consulted here, so a data network type of LTE maps to FOUR_G even when NR
        // is reported. IWLAN counts as FOUR_G, and HSPAP gives THREE_G. Any unlisted type,
        // including NETWORK_TYPE_UNKNOWN, gives UNKNOWN.
        fun generationFor(networkType: Int): NetworkGeneration = when (networkType) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> NetworkGeneration.TWO_G
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_TD_SCDMA -> NetworkGeneration.THREE_G
            TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> NetworkGeneration.FOUR_G
            TelephonyManager.NETWORK_TYPE_NR -> NetworkGeneration.FIVE_G
            else -> NetworkGeneration.UNKNOWN
        }
    }

    /** The form the task stats collector calls. */
    fun getNetworkType(): Int = networkType()
}
