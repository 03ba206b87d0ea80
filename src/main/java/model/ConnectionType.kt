/*
 * Three kinds: no connection, mobile data and Wi-Fi.
 */
package model

/**
 * The kind of connection a speed test ran on.
 */
enum class ConnectionType {
    NONE,
    MOBILE,
    WIFI
}
