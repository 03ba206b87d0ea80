/*
 * Each callback stores its outcome before counting the latch down, so the waiting job wakes only
 * once that outcome is written; both callbacks release the same latch.
 */
package app.jobs.tasks

import app.video.player.VideoTestMeasurement

/**
 * The video job's player listener: keeps what the player's run gave, the measurement or the error
 * as the job's state, and releases the job waiting in runJob.
 */
class VideoTestReporter(private val videoTestTask: VideoTestTask2) {
    fun onTestCompleted(measurement: VideoTestMeasurement) {
        videoTestTask.previousResult = measurement
        videoTestTask.completionLatch.countDown()
    }

    fun onTestError(error: String) {
        videoTestTask.currentState = error
        videoTestTask.completionLatch.countDown()
    }
}
