/*
 * Keeps three untyped values, with getters that cast them to data source, converter and table, so
 * a wrong value type throws ClassCastException when read. It also maps a task scheduler config
 * from JSON: a tasks section in the config wins, otherwise the measurement config's tasks are
 * used. An empty result falls back to the fallback's tasks.
 */
package app.util3

/** Three values carried together. */
class Holder(var first: Any?, var second: Any?) {
    /**
     * Stays null when the two-argument constructor is used, and then reading table throws.
     */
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

    /**
     * The task scheduler config: the fallback's, with the tasks the config's "tasks" section names
     * (name, data_endpoint, jobs, execution_triggers, interruption_triggers), else the mapped
     * measurement config's, else the fallback's.
     */
    fun mapTaskSchedulerConfig(
        configJson: org.json.JSONObject, fallback: app.netconfig.TaskSchedulerConfig,
        measurementConfig: app.netconfig.MeasurementConfig, dataUsageLimits: app.datausage.DataUsageLimits
    ): app.netconfig.TaskSchedulerConfig {
        // Reads a string array under key, or an empty list when the key is absent.
        fun names(task: org.json.JSONObject, key: String): List<Any> =
            task.optJSONArray(key)?.let { array -> (0 until array.length()).map { array.getString(it) } } ?: emptyList()
        // Task entries without a name throw JSONException, while a missing data_endpoint becomes
        // an empty string.
        val tasks = configJson.optJSONArray("tasks")?.let { array ->
            (0 until array.length()).map { array.getJSONObject(it) }.map {
                app.netconfig.TaskItemConfig(it.getString("name"), it.optString("data_endpoint"), app.netconfig.ScreenStateTriggerType(),
                    names(it, "jobs"), names(it, "execution_triggers"), names(it, "interruption_triggers"))
            }
        } ?: measurementConfig.taskConfig.tasks
        // Only the task list is replaced; every other field of the fallback is kept. For example,
        // an empty tasks array keeps the fallback's own tasks.
        return fallback.copy(taskItemConfigs = tasks.ifEmpty { fallback.taskItemConfigs })
    }
}
