/*
 * Holds the cross-task delay rules; built with no argument, the list is empty.
 */
package app.netconfig

data class TaskConfig(
    val crossTaskDelays: List<CrossTaskDelayConfig> = listOf()
)
