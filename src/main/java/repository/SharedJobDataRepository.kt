/*
 * Two concurrent maps from job id to address and to host; saving again under the same job id
 * overwrites the earlier value.
 */
package repository

import java.util.concurrent.ConcurrentHashMap

/**
 * What one job of a task leaves for the others of the same run (the video host and its address),
 * keyed by the run's job id.
 */
class SharedJobDataRepository {
    private val ipAddresses = ConcurrentHashMap<Long, String>()
    private val hosts = ConcurrentHashMap<Long, String>()

    fun saveIpAddress(jobId: Long, ipAddress: String) {
        ipAddresses[jobId] = ipAddress
    }

    fun saveHost(jobId: Long, host: String) {
        hosts[jobId] = host
    }
}
