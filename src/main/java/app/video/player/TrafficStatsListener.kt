/*
 * Each call replaces trafficEvents with the whole list, so the latest batch wins. One sample
 * gives, for example, [{"rx":5000,"tx":800,"time":1000}].
 */
package app.video.player

import org.json.JSONArray
import org.json.JSONObject
import samples.TrafficSample

/** Gives the player its traffic samples as JSON: bytes received and sent since the start, and when. */
class TrafficStatsListener(private val player: ExoPlayerVideoTest) {
    fun onTrafficSamples(samples: List<TrafficSample>) {
        player.trafficEvents = JSONArray(samples.map {
            JSONObject().put("rx", it.traffic.a).put("tx", it.traffic.b).put("time", it.elapsed)
        }).toString()
    }
}
