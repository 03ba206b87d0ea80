/*
 * Converts between stored and live forms in one of two modes fixed by the constructor used. In
 * mode 0 the `jobResultMapper` field holds a `BidirectionalConverter`: `convert` turns a
 * `JobResultTableRow` into a typed task result, and `convertBack` turns a `TaskStatus` into a row.
 * In mode 1 the same field holds a `DeviceSdk`, which decides whether the optional mock,
 * MSL-altitude and vertical-accuracy fields of an Android `Location` are read or written.
 * `dateTimeRepository` supplies the current time, stamped on new rows and on each converted
 * location. Each direction inverts the other, except for sub-millisecond time and fields the
 * platform does not support.
 */
package app.testtype.mapping

import android.location.Location
import android.os.Bundle

import app.db.rows.JobResultTableRow
import app.netconfig.DeviceLocation
import app.speedtest.mapping.BidirectionalConverter
import app.speedtest.mapping.JobResultMapper

import assistant.AssistantJobResult

import tasktype.TaskType

import taskresult.CaptivePortalCheckResult
import taskresult.CellularInfoResult
import taskresult.CriticalResourcesCheckResult
import taskresult.DnsLookupResult
import taskresult.HttpDownloadMultipleResult
import taskresult.HttpDownloadResult
import taskresult.LatencyTestLiteResult
import taskresult.LatencyTestResult
import taskresult.LocationInfoResult
import taskresult.Ndt7Result
import taskresult.NetworkInfoLiteResult
import taskresult.NetworkInfoResult
import taskresult.OokFlowResult
import taskresult.PacketLossResult
import taskresult.ProUdpDownloadResult
import taskresult.ThroughputTestResult
import taskresult.TracerouteProResult
import taskresult.TracerouteResult
import taskresult.WfbPingTestResult

import java.util.concurrent.TimeUnit

import datetime.DateTimeRepository

import status.TaskStatus

import devicesdk.DeviceSdk

// Converts job results to and from their table rows (mode 0), or Android locations to and from
// [DeviceLocation] (mode 1).
internal class LocationMapper private constructor(
    private val mode: Int,
    private val jobResultMapper: Any,
    private val dateTimeRepository: DateTimeRepository
) : BidirectionalConverter {

    // 0. TaskStatus/JobResultTableRow
    constructor(
        dateTimeRepository: DateTimeRepository,
        jobResultMapper: JobResultMapper,
    ) : this(0, jobResultMapper, dateTimeRepository)

    // 1. Location/DeviceLocation
    constructor(deviceSdk: DeviceSdk, dateTimeRepository: DateTimeRepository) : this(1, deviceSdk, dateTimeRepository)

    /**
     * Mode 0: [JobResultTableRow] to its task result, or null when the type is unknown or parsing fails.
     * Mode 1: [Location] to [DeviceLocation].
     */
    override fun convert(input: Any?): Any? {
        // Any mode other than 0 takes the location path, so the field must hold a `DeviceSdk`
        // there or the casts below throw `ClassCastException`.
        when (mode) {
            0 -> {
                // A null row gives null. A non-null input of another type throws here, outside
                // every try block, so the caller sees that exception.
                val row = input as JobResultTableRow? ?: return null
                val id = row.id
                val data = row.data
                // The row's type picks the result class that the stored `data` string is parsed
                // into. Any type not listed below reaches the final `else` and yields null.
                return when (TaskType.from(row.type)) {
                    // Each branch has the same shape. The wrapped converter parses `data`, the
                    // result is cast to the branch's class, and `copy` replaces its `id` with the
                    // row's `id`, so the returned object carries the row id. A null parse stays
                    // null.
                    TaskType.Cellular_Info -> try {
                        ((jobResultMapper as BidirectionalConverter).convertBack(data) as CellularInfoResult?)
                            ?.copy(id = id)
                    } catch (e: Exception) {
                        // Any exception from parsing, or from a cast to the wrong result class, is
                        // swallowed and the row maps to null.
                        null
                    }
                    TaskType.Captive_Portal_Check -> try {
                        ((jobResultMapper as BidirectionalConverter).convertBack(data) as CaptivePortalCheckResult?)
                            ?.copy(id = id)
                    } catch (e: Exception) {
                        null
                    }
                    // Rows of both the `Traceroute` and `UDP_Download` types are parsed as
                    // `TracerouteResult`.
                    TaskType.Traceroute, TaskType.UDP_Download -> try {
                        ((jobResultMapper as BidirectionalConverter).convertBack(data) as TracerouteResult?)
                            ?.copy(id = id)
                    } catch (e: Exception) {
                        null
                    }
                    TaskType.HTTP_Download -> try {
                        ((jobResultMapper as BidirectionalConverter).convertBack(data) as HttpDownloadResult?)
                            ?.copy(id = id)
                    } catch (e: Exception) {
                        null
                    }
                    TaskType.DNS_Lookup -> try {
                        ((jobResultMapper as BidirectionalConverter).convertBack(data) as DnsLookupResult?)
                            ?.copy(id = id)
                    } catch (e: Exception) {
                        null
                    }
                    TaskType.Critical_Resources_Check -> try {
                        ((jobResultMapper as BidirectionalConverter).convertBack(data) as CriticalResourcesCheckResult?)
                            ?.copy(id = id)
                    } catch (e: Exception) {
                        null
                    }
                    TaskType.OokFlow -> try {
                        ((jobResultMapper as BidirectionalConverter).convertBack(data) as OokFlowResult?)
                            ?.copy(id = id)
                    } catch (e: Exception) {
                        null
                    }
                    TaskType.Packet_Loss -> try {
                        ((jobResultMapper as BidirectionalConverter).convertBack(data) as PacketLossResult?)
                            ?.copy(id = id)
                    } catch (e: Exception) {
                        null
                    }
                    TaskType.HTTP_Download_Multiple -> try {
                        ((jobResultMapper as BidirectionalConverter).convertBack(data) as HttpDownloadMultipleResult?)
                            ?.copy(id = id)
                    } catch (e: Exception) {
                        null
                    }
                    TaskType.Network_Info -> try {
                        ((jobResultMapper as BidirectionalConverter).convertBack(data) as NetworkInfoResult?)
                            ?.copy(id = id)
                    } catch (e: Exception) {
                        null
                    }
                    TaskType.Throughput_Test -> try {
                        ((jobResultMapper as BidirectionalConverter).convertBack(data) as ThroughputTestResult?)
                            ?.copy(id = id)
                    } catch (e: Exception) {
                        null
                    }
                    TaskType.WFB_Ping_Test -> try {
                        ((jobResultMapper as BidirectionalConverter).convertBack(data) as WfbPingTestResult?)
                            ?.copy(id = id)
                    } catch (e: Exception) {
                        null
                    }
                    TaskType.Network_Info_Lite -> try {
                        ((jobResultMapper as BidirectionalConverter).convertBack(data) as NetworkInfoLiteResult?)
                            ?.copy(id = id)
                    } catch (e: Exception) {
                        null
                    }
                    TaskType.Latency_Test_Lite -> try {
                        ((jobResultMapper as BidirectionalConverter).convertBack(data) as LatencyTestLiteResult?)
                            ?.copy(id = id)
                    } catch (e: Exception) {
                        null
                    }
                    TaskType.Location_Info -> try {
                        ((jobResultMapper as BidirectionalConverter).convertBack(data) as LocationInfoResult?)
                            ?.copy(id = id)
                    } catch (e: Exception) {
                        null
                    }
                    TaskType.Ndt7 -> try {
                        ((jobResultMapper as BidirectionalConverter).convertBack(data) as Ndt7Result?)
                            ?.copy(id = id)
                    } catch (e: Exception) {
                        null
                    }
                    TaskType.TraceroutePro -> try {
                        ((jobResultMapper as BidirectionalConverter).convertBack(data) as TracerouteProResult?)
                            ?.copy(id = id)
                    } catch (e: Exception) {
                        null
                    }
                    TaskType.Script_Assistant -> try {
                        ((jobResultMapper as BidirectionalConverter).convertBack(data) as AssistantJobResult?)
                            ?.copy(id = id)
                    } catch (e: Exception) {
                        null
                    }
                    TaskType.Latency_Test -> try {
                        ((jobResultMapper as BidirectionalConverter).convertBack(data) as LatencyTestResult?)
                            ?.copy(id = id)
                    } catch (e: Exception) {
                        null
                    }
                    TaskType.PRO_UDP_Download -> try {
                        ((jobResultMapper as BidirectionalConverter).convertBack(data) as ProUdpDownloadResult?)
                            ?.copy(id = id)
                    } catch (e: Exception) {
                        null
                    }
                    else -> null
                }
            }

            else -> {
                // A null input or a non-`Location` input throws here, because this cast is not
                // nullable.
                val androidLocation = input as Location
                // With no extras bundle, or no `satellites` key, the count falls back to 0.
                // `convertBack` only writes this key when the count is above 0, so 0 round-trips
                // either way.
                val satellites = androidLocation.extras?.getInt("satellites", 0) ?: 0
                // The nanosecond elapsed time is truncated to milliseconds, so 1_999_999 ns
                // becomes 1 ms. `collectionUtcTimeMillis` is the moment of conversion, while
                // `locationUtcTimeMillis` is the fix's own time. A null provider becomes an empty
                // string. The mock flag is only true when the SDK reports support for it. Each MSL
                // or vertical-accuracy value is only filled when the SDK supports it and the
                // location has it; otherwise it is null.
                return DeviceLocation(
                    latitude = androidLocation.latitude,
                    longitude = androidLocation.longitude,
                    provider = androidLocation.provider ?: "",
                    elapsedRealtimeMillis = TimeUnit.MILLISECONDS.convert(
                        androidLocation.elapsedRealtimeNanos,
                        TimeUnit.NANOSECONDS
                    ),
                    collectionUtcTimeMillis = dateTimeRepository.currentTimeMillis(),
                    locationUtcTimeMillis = androidLocation.time,
                    altitude = androidLocation.altitude,
                    speed = androidLocation.speed,
                    bearing = androidLocation.bearing,
                    accuracy = androidLocation.accuracy,
                    satelliteCount = satellites,
                    isFromMockProvider = (jobResultMapper as DeviceSdk).supportsMockProviderFlag() &&
                        androidLocation.isFromMockProvider,
                    mslAltitudeMeters = if (jobResultMapper.supportsMslAltitude() && androidLocation.hasMslAltitude())
                        androidLocation.mslAltitudeMeters else null,
                    mslAltitudeAccuracyMeters = if (jobResultMapper.supportsMslAltitude() &&
                        androidLocation.hasMslAltitudeAccuracy())
                        androidLocation.mslAltitudeAccuracyMeters else null,
                    altitudeAccuracyMeters = if (jobResultMapper.supportsVerticalAccuracy() &&
                        androidLocation.hasVerticalAccuracy())
                        androidLocation.verticalAccuracyMeters else null,
                )
            }
        }
    }

    /**
     * Mode 0: [TaskStatus] to [JobResultTableRow], or null when it cannot be serialized.
     * Mode 1: [DeviceLocation] to [Location].
     */
    override fun convertBack(input: Any?): Any? {
        // Mode 0 serializes a task status into a new row. The location branch below inverts
        // `convert`'s mode 1.
        when (mode) {
            0 -> {
                // A null status gives null. An input of another type throws, since nothing here
                // catches exceptions.
                val taskStatus = input as TaskStatus? ?: return null
                // The status must serialize to a non-null string, or no row is built and null is
                // returned.
                val data = (jobResultMapper as BidirectionalConverter).convert(taskStatus) as String? ?: return null
                val jobId = taskStatus.id
                val taskId = taskStatus.taskId
                val taskName = taskStatus.taskName
                val taskType = taskStatus.taskType
                // The row's timestamp is taken from `dateTimeRepository` at write time, not from
                // the status.
                return JobResultTableRow(jobId, taskId, dateTimeRepository.currentTimeMillis(), taskName, taskType, data)
            }

            else -> {
                val deviceLocation = input as DeviceLocation
                // The stored provider string names the new `Location`. An empty provider from
                // `convert` is passed on as is.
                val androidLocation = Location(deviceLocation.provider).apply {
                    latitude = deviceLocation.latitude
                    longitude = deviceLocation.longitude
                    altitude = deviceLocation.altitude
                    speed = deviceLocation.speed
                    bearing = deviceLocation.bearing
                    accuracy = deviceLocation.accuracy
                    // A negative UTC time is clamped to 0, so -5 becomes 0, and non-negative times
                    // pass unchanged.
                    time = deviceLocation.locationUtcTimeMillis.takeIf { it >= 0L } ?: 0L

                    // Milliseconds are scaled back to nanoseconds, so 1_500 ms becomes
                    // 1_500_000_000 ns. The sub-millisecond part dropped by `convert` is not
                    // recovered.
                    elapsedRealtimeNanos = TimeUnit.NANOSECONDS.convert(
                        deviceLocation.elapsedRealtimeMillis,
                        TimeUnit.MILLISECONDS
                    )

                    // A bundle is only attached for a positive count. With a count of 0 the extras
                    // stay unset, and `convert` reads them back as 0 through its default.
                    deviceLocation.satelliteCount.takeIf { it > 0 }?.let {
                        val extras = Bundle().apply { putInt("satellites", it) }
                        setExtras(extras)
                    }

                    // Each optional field is only set when the SDK supports it and the stored
                    // value is non-null. Otherwise the `Location` keeps its has-flag false, so
                    // `convert` reads null back.
                    if ((jobResultMapper as DeviceSdk).supportsMslAltitude()) {
                        deviceLocation.mslAltitudeMeters?.let { mslAltitudeMeters = it }
                    }

                    if (jobResultMapper.supportsMslAltitude()) {
                        deviceLocation.mslAltitudeAccuracyMeters?.let { mslAltitudeAccuracyMeters = it }
                    }

                    if (jobResultMapper.supportsVerticalAccuracy()) {
                        deviceLocation.altitudeAccuracyMeters?.let { verticalAccuracyMeters = it }
                    }
                }
                // The built `Location` is returned in place of a `DeviceLocation`, mirroring mode
                // 1 of `convert`.
                return androidLocation
            }
        }
    }

}
