/*
 * Holds the optional per-test settings along with the data limits and the record age; jobs read
 * the optional ones through accessors that demand they are present.
 */
package status

import app.netconfig.DataLimits
import app.netconfig.IcmpTestConfig
import app.netconfig.ServerResponseTestConfig
import app.netconfig.VideoConfig

/**
 * The settings a job reads from its task's config. The jobs reach it under several paths
 * (taskConfig.params, getTaskConfig().testConfig, activeTask.state, state.general); all of them
 * name this one object.
 */
open class JobConfig @JvmOverloads constructor(
    private val serverResponseTestConfig: ServerResponseTestConfig? = null,
    private val icmpConfig: IcmpTestConfig? = null,
    val dataLimits: DataLimits = DataLimits(0L, 0L, 0L),
    /** Age in milliseconds after which stored job results are trimmed. */
    val maxRecordAge: Long = 0L,
    private val video: VideoConfig? = null,
) {
    /** The same settings, for a config that carries them (MeasurementConfig). */
    constructor(other: JobConfig) : this(other.serverResponseTestConfig, other.icmpConfig, other.dataLimits, other.maxRecordAge, other.video)

    /**
     * checkNotNull throws IllegalStateException when a setting is absent, so a job must read only
     * the configs its task was given.
     */
    val serverConfig: ServerResponseTestConfig get() = checkNotNull(serverResponseTestConfig)
    val icmpTestConfig: IcmpTestConfig get() = checkNotNull(icmpConfig)
    val videoConfig: VideoConfig get() = checkNotNull(video)

    /**
     * Each alias returns this same instance rather than a copy, so every path reads identical
     * values.
     */
    val params: JobConfig get() = this
    val testConfig: JobConfig get() = this
    val state: JobConfig get() = this
    val general: JobConfig get() = this
}
