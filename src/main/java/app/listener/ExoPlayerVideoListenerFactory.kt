/*
 * Each create call wraps the given reporter in a new listener; nothing is cached or shared between
 * calls.
 */
package app.listener

import com.raltatia.sdk.common.measurements.videotest.ExoPlayerAnalyticsListener
import videoreport.VideoTestReporter

/** Builds the analytics listener that turns a player's events into the video test's reports. */
class ExoPlayerVideoListenerFactory {
    fun create(videoTest: VideoTestReporter) = ExoPlayerAnalyticsListener(videoTest)
}
