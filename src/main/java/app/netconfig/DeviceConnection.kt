/*
 * Immutable record of one device connection, in which every field except id and isRoaming may be
 * null.
 */
package app.netconfig

import location.LocationCoreResult
import java.util.UUID

/**
 * Leaving out id gives each instance a fresh random UUID, so two otherwise identical records are
 * unequal, while copy() keeps the id.
 */
data class DeviceConnection(
    val id: String = UUID.randomUUID().toString(),
    val type: Int? = null,
    val mobileSubtype: Int? = null,
    val startTime: Long? = null,
    val endTime: Long? = null,
    val cellTower: CellTower? = null,
    val wifiBssid: String? = null,
    val isRoaming: Boolean = false,
    val locationCoreResult: LocationCoreResult? = null,
    val simOperator: String? = null,
    val simOperatorName: String? = null,
    val nrState: Int? = null,
    val lastTaskTime: Long? = null,
)
