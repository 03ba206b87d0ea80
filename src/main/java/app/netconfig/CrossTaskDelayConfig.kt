/*
 * Holds a delay length, its untyped trigger list and a group name.
 */
package app.netconfig

data class CrossTaskDelayConfig(
    val delayInMillis: Long,
    val triggers: List<Any>,
    val group: String
)
