/*
 * Runs one of two jobs, chosen at construction. One samples the received and sent byte counters
 * over a configured interval and fails the task when either rate exceeds its threshold. The other
 * deletes stored job results older than a configured age. The public constructor that is used
 * fixes both the mode and the kind of dataSource, and each branch casts dataSource back to the
 * type it expects. Each execute branch ends either in onTaskDone, which forwards a result to task,
 * or in a stop followed by an error report.
 */
package app.jobs.tasks

import factory.JobIdFactory
import app.netconfig.DataLimits
import results.DataUsageSample
import datausage.DataUsageReader
import jobresults.DatabaseJobResultRepository
import traffic.DateTimeRepository
import status.BaseTask
import task.TaskType
import android.os.SystemClock
import java.util.Objects

/**
 * In LOW_DATA_TRANSFER mode, interrupts the job if the measured data transfer
 * rate is too high. In TRIM_DATABASE_TABLES mode, deletes job results older
 * than the configured age.
 */
class DataTransferCheckTask private constructor(
        val mode: Int,
        val dataSource: Any,
        val dateTimeRepository: DateTimeRepository,
        jobIdFactory: JobIdFactory
): BaseTask(jobIdFactory) {
    /**
     * Mode 0 pairs with a DataUsageReader source. Because the primary constructor is private, the
     * mode and the source type cannot be mixed.
     */
    constructor(
            dataUsageReader: DataUsageReader,
            dateTimeRepository: DateTimeRepository,
            jobIdFactory: JobIdFactory
    ): this(0, dataUsageReader, dateTimeRepository, jobIdFactory) /* as LOW_DATA_TRANSFER */

    /**
     * Mode 1 pairs with a DatabaseJobResultRepository, and any mode other than 0 takes the else
     * branches below.
     */
    constructor(
            databaseJobResultRepository: DatabaseJobResultRepository,
            dateTimeRepository: DateTimeRepository,
            jobIdFactory: JobIdFactory
    ): this(1, databaseJobResultRepository, dateTimeRepository, jobIdFactory) /* as TRIM_DATABASE_TABLES */

    val taskName = when (mode) {
        0 /* LOW_DATA_TRANSFER */ -> TaskType.LOW_DATA_TRANSFER.name
        else /* case 1 as TRIM_DATABASE_TABLES */ -> TaskType.TRIM_DATABASE_TABLES.name
    }

    override fun getTypeName() = taskName

    /**
     * The sampling mode reports a null result. The trimming mode reports a DataUsageSample built
     * from the jobId, the wall-clock time and the taskName argument. The result is keyed by
     * this.taskName, not by the argument.
     */
    override fun onTaskDone(jobId: Long, taskName: String) {
        when (mode) {
            0 /* LOW_DATA_TRANSFER */ -> {
                super.onTaskDone(jobId, taskName)

                task?.onTaskResult(this.taskName, null)
            }
            else /* case 1 as TRIM_DATABASE_TABLES */ -> {
                super.onTaskDone(jobId, taskName)

                val dataUsageSample = DataUsageSample(0, jobId, System.currentTimeMillis(), taskName)

                task?.onTaskResult(this.taskName, dataUsageSample)
            }
        }
    }

    override fun execute(jobId: Long, taskName: String, dataEndpoint: String, forceExecution: Boolean) {
        when (mode) {
            0 /* LOW_DATA_TRANSFER */ -> {
                super.execute(jobId, taskName, dataEndpoint, forceExecution)

                Objects.toString(dataLimits)
                // A threshold of zero disables checking in that direction. When both are zero, no
                // sampling or sleep happens and the task completes at once.
                if (dataLimits.downloadThreshold == 0L && dataLimits.uploadThreshold == 0L) {
                    onTaskDone(jobId, taskName)
                } else {
                    // The elapsed-realtime clock is monotonic, so wall-clock changes during the
                    // sleep do not distort the measured interval.
                    val taskStartTime = SystemClock.elapsedRealtime()
                    val initTotalRxBytes = (this.dataSource as DataUsageReader).getTotalRxBytes()
                    val initTotalTxBytes = (this.dataSource as DataUsageReader).getTotalTxBytes()
                    // Blocks the calling thread for sampleDuration milliseconds between the two
                    // counter reads.
                    Thread.sleep(dataLimits.sampleDuration)
                    val returnTime = SystemClock.elapsedRealtime()
                    val totalRxBytes = (this.dataSource as DataUsageReader).getTotalRxBytes()
                    val totalTxBytes = (this.dataSource as DataUsageReader).getTotalTxBytes()
                    val lastDataTransferDiff = totalRxBytes - initTotalRxBytes
                    val lastTxDataTransferDiff = totalTxBytes - initTotalTxBytes
                    // For 5,000,000 received bytes over 2,000 ms, the time is 2.0 s and the rate
                    // is 5,000,000 / 1000 / 2.0 = 2500 KB/s. A zero interval makes the rate
                    // infinite when bytes moved, or NaN when none did, and NaN fails every
                    // comparison below.
                    val taskBackgroundRunningTime = (returnTime - taskStartTime) / 1000.0
                    // Rates in kilobytes per second
                    val dataTransferRate = lastDataTransferDiff / 1000.0 / taskBackgroundRunningTime
                    val txDataTransferRate = lastTxDataTransferDiff / 1000.0 / taskBackgroundRunningTime

                    // Only positive thresholds are checked. Exceeding either one fails the task,
                    // so a fast upload alone is enough.
                    if (
                            (dataLimits.downloadThreshold > 0
                                    && dataTransferRate > dataLimits.downloadThreshold) ||
                            (dataLimits.uploadThreshold > 0
                                    && txDataTransferRate > dataLimits.uploadThreshold)) {
                        // A high rate stops the task and reports an error, and onTaskDone is not
                        // reached on this path.
                        super.onTaskStop(jobId, taskName)
                        task?.onTaskError(
                                this.taskName,
                                "[$taskName:$jobId] data transfer too high")

                    } else {
                        onTaskDone(jobId, taskName)
                    }
                }
            }
            else /* case 1 as TRIM_DATABASE_TABLES */ -> {
                super.execute(jobId, taskName, dataEndpoint, forceExecution)
                // maxRecordAge is subtracted from the current epoch milliseconds, so it is in
                // milliseconds. With 86,400,000, rows more than one day older than now are
                // removed.
                val maxRecordAge = activeTask.state.general.maxRecordAge
                var db = dataSource as DatabaseJobResultRepository
                // Locking the database object serializes the delete with any other code that
                // synchronizes on the same instance.
                synchronized(db.database) {
                    db.database.deleteOlderThan(db.table, System.currentTimeMillis() - maxRecordAge)
                }
                onTaskDone(jobId, taskName)
            }
        }
    }

    /**
     * Read from activeTask on every access, so execute sees the limits that are current at the
     * moment it runs.
     */
    val dataLimits: DataLimits
        get() = activeTask.state.dataLimits
}
