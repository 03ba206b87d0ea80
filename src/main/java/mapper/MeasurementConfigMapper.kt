package mapper

import app.netconfig.MeasurementConfig
import app.netconfig.ServerResponseTestConfig
import crash.CrashReporter
import network.config.ConfigJsonMapper
import org.json.JSONObject
import speedtest.DateTimeRepository
import status.JobConfig

/**
 * Maps the config's measurement settings onto [MeasurementConfig]; what the config leaves out keeps
 * the fallback's value. The server-response test is read by DateTimeRepository's own mapper.
 */
class MeasurementConfigMapper(private val crashReporter: CrashReporter) {
    private val serverResponseMapper = DateTimeRepository(ConfigJsonMapper(crashReporter, 9), crashReporter)

    fun mapConfig(json: JSONObject, fallback: MeasurementConfig, withDefaults: Boolean): MeasurementConfig {
        val current = runCatching { fallback.serverConfig }.getOrNull()
        val serverResponse = json.optJSONObject("server_response")?.let {
            serverResponseMapper.parseTestConfig(it, current ?: ServerResponseTestConfig(ArrayList(), 0, 0, 0L, 0, ""))
        } ?: current
        val jobConfig = JobConfig(
            serverResponse, runCatching { fallback.icmpTestConfig }.getOrNull(), fallback.dataLimits,
            json.optLong("max_record_age_ms", fallback.maxRecordAge), runCatching { fallback.videoConfig }.getOrNull()
        )
        return fallback.copy(jobConfig = jobConfig)
    }
}
