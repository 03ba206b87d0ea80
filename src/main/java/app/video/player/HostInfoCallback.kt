/*
 * Stores a host lookup's result on the video test; the flag is set even on failure, which stops
 * VIDEO_INFO_REQUEST_TIMEOUT from firing.
 */
package app.video.player

import connectivity.HostInfo

/** Gives the player the host name and address its clip is served from ("" when the lookup failed). */
class HostInfoCallback(private val player: ExoPlayerVideoTest) {
    fun onHostInfo(hostInfo: HostInfo?) {
        player.host = hostInfo?.hostName ?: ""
        player.ip = hostInfo?.address ?: ""
        player.hostInfoReceived = true
        player.logEvent("HOST_INFO", player.ip)
    }
}
