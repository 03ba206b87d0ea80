package net.evrezo

/** What reads the current network's state for one SIM: its phone state, the measurement and network state sources, the device and the clock. */
class NetworkStateHolder(
    val phoneStateRepository: PhoneStateRepository,
    val measurementProvider: Any?,
    val networkStateRepository: Any?,
    val deviceSdk: Any?,
    val timeSource: Any?,
) {
    /** The parts every holder shares; only the phone state differs by SIM. */
    class Factory(val measurementProvider: Any?, val networkStateRepository: Any?, val deviceSdk: Any?, val timeSource: Any?)
}
