package app.runner

import datasource.NetworkStateRepository
import datetime.DateTimeRepository
import datausage.DataUsageReader
import telephony.TelephonyDataProvider

/**
 * What a task's pipeline needs to measure the task's own data use: the telephony reader, the
 * traffic counters, the clock, the app's uid the counters are read for, and the network state.
 */
class TaskNetworkStatsCollectorFactory(
    val cellInfoProvider: TelephonyDataProvider,
    val dataUsageReader: DataUsageReader,
    val dateTimeRepository: DateTimeRepository,
    val configInfo: Int,
    val dataUsageProvider: NetworkStateRepository,
)
