package app.util3

/** Three values carried together. */
class Holder(var first: Any?, var second: Any?) {
    var third: Any? = null

    /** The legacy task store: a data source, the row-to-task converter and the table. */
    constructor(dataSource: Any?, converter: Any?, table: Any?) : this(dataSource, converter) {
        third = table
    }

    val dataSource: datasource.DataSource
        get() = first as datasource.DataSource

    @Suppress("UNCHECKED_CAST")
    val converter: app.speedtest.mapping.Converter<Any?, taskmodel.Task>
        get() = second as app.speedtest.mapping.Converter<Any?, taskmodel.Task>

    val table: database.DatabaseTable
        get() = third as database.DatabaseTable

    /** The 5G field extractor a service-state reader feeds. */
    fun createFiveGFieldExtractor() = com.raltatia.sdk.common.measurements.base.g_2()

    /** The task scheduler config: the fallback's, with the tasks the mapped measurement config names (if any). */
    fun mapTaskSchedulerConfig(
        configJson: org.json.JSONObject, fallback: app.netconfig.TaskSchedulerConfig,
        measurementConfig: app.netconfig.MeasurementConfig, dataUsageLimits: app.datausage.DataUsageLimits
    ): app.netconfig.TaskSchedulerConfig =
        fallback.copy(taskItemConfigs = measurementConfig.taskConfig.tasks.ifEmpty { fallback.taskItemConfigs })
}
