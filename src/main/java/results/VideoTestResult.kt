/*
 * Holds one video test's measurements as a data class, so only the primary constructor's
 * properties take part in equals, hashCode, toString and copy. The secondary constructor accepts
 * the same values in another order, maps each argument to the property of the same name, passes -1
 * as playerReadyTime, and then sets downloadSpeed. The two orders therefore matter only to callers
 * that pass arguments by position.
 */
package results

/**
 * One video test's result record, in the order the task SDK writes it; -1, "" and false stand
 * for what the test did not measure.
 */
data class VideoTestResult(
    val id: Long,
    val taskId: Long,
    val taskName: String,
    val jobType: String,
    val dataEndpoint: String,
    val timeToFirstFrame: Long,
    val bufferingTime: Long,
    val bufferingCount: Int,
    val playingTime: Long,
    val bytesDownloaded: Long,
    val initialisationTime: Long,
    val timeOfResult: Long,
    val resource: String,
    val events: String,
    val platform: String,
    val trafficEvents: String,
    val networkInterface: String,
    val playerReadyTime: Long,
    val isLiveStream: Boolean,
    val requestedQuality: String,
    val isQualityAdaptive: Boolean,
    val ip: String,
    val host: String,
    val testDuration: Long,
    val bitrate: Long,
    val mime: String,
    val videoHeight: Int,
    val videoWidth: Int,
    val codec: String,
    val frameRate: Int,
    val droppedFrames: Int,
    val playbackStartDelay: Double,
    val stallRatio: Double,
    val seekTime: Double,
    val qualitySwitchCount: Int,
    val lowestResolution: Int,
    val highestResolution: Int,
    val bufferingUpdatesEvents: String,
    val adaptationCount: Int,
    val bufferedDuration: Long,
    val screenInfo: String,
    val exoPlayerVersion: String?,
    val isDashAvailable: Boolean,
    val dashVersion: String,
    val isHlsAvailable: Boolean,
    val hlsVersion: String,
    val hasCompleted: Boolean,
) {
    /** The download speed the player measured; VideoTestTask measures none. */
    var downloadSpeed: Long = -1L

    /** The record in the order VideoTestTask2 writes it: time of result first, and the player's download speed. */
    constructor(
        id: Long, taskId: Long, taskName: String, jobType: String, dataEndpoint: String, timeOfResult: Long,
        timeToFirstFrame: Long, bufferingTime: Long, bufferingCount: Int, playingTime: Long, bytesDownloaded: Long,
        testDuration: Long, events: String, trafficEvents: String, platform: String, networkInterface: String,
        resource: String, initialisationTime: Long, isLiveStream: Boolean, requestedQuality: String,
        isQualityAdaptive: Boolean, host: String, ip: String, bitrate: Long, downloadSpeed: Long, mime: String,
        videoHeight: Int, videoWidth: Int, codec: String, frameRate: Int, droppedFrames: Int, playbackStartDelay: Double,
        stallRatio: Double, seekTime: Double, qualitySwitchCount: Int, lowestResolution: Int, highestResolution: Int,
        bufferingUpdatesEvents: String, adaptationCount: Int, bufferedDuration: Long, screenInfo: String,
        exoPlayerVersion: String?, isDashAvailable: Boolean, dashVersion: String, isHlsAvailable: Boolean,
        hlsVersion: String, hasCompleted: Boolean,
    ) : this(
        id, taskId, taskName, jobType, dataEndpoint, timeToFirstFrame, bufferingTime, bufferingCount, playingTime,
        bytesDownloaded, initialisationTime, timeOfResult, resource, events, platform, trafficEvents, networkInterface,
        -1L, isLiveStream, requestedQuality, isQualityAdaptive, ip, host, testDuration, bitrate, mime, videoHeight,
        videoWidth, codec, frameRate, droppedFrames, playbackStartDelay, stallRatio, seekTime, qualitySwitchCount,
        lowestResolution, highestResolution, bufferingUpdatesEvents, adaptationCount, bufferedDuration, screenInfo,
        exoPlayerVersion, isDashAvailable, dashVersion, isHlsAvailable, hlsVersion, hasCompleted,
    ) {
        // Set after delegation, because downloadSpeed is a body property that the primary
        // constructor always leaves at -1. Since it lies outside the primary constructor, equals
        // ignores it and copy() resets it to -1. Two records that differ only in download speed
        // are therefore equal, and a copied record loses its speed.
        this.downloadSpeed = downloadSpeed
    }
}
