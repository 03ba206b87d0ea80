/*
 * Declaration order gives the ordinals 0 to 4, from TWO_G to UNKNOWN.
 */
package app.parsing

/**
 * The mobile network generation a connection uses; ConnectionTypeParser reads stored names back.
 */
enum class NetworkGeneration {
    TWO_G,
    THREE_G,
    FOUR_G,
    FIVE_G,
    UNKNOWN,
}
