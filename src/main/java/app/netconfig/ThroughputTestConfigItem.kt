/*
 * Requires only an integer probability, the one property shared by download and upload entries.
 */
package app.netconfig

/**
 * A throughput test entry (download or upload) of the SDK config, picked with its probability.
 */
interface ThroughputTestConfigItem {
    val probability: Int
}
