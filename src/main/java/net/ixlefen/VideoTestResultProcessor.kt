/*
 * Stores the latest result and, when a task is attached, passes it on and wakes that task.
 */
package net.ixlefen

import app.jobs.tasks.VideoTestTask

/**
 * Hands the outcome of a video test to the task waiting for it: the data (none when the test
 * failed) and the release of its latch.
 */
class VideoTestResultProcessor {
    @Volatile
    var videoTestTask: VideoTestTask? = null

    /** The last data seen, kept for a stop that comes before the end. */
    @Volatile
    var videoTestData: VideoTestData? = null

    fun notifyVideoTestCompleted(data: VideoTestData?) {
        videoTestData = data
        // With no task attached, the data is only kept.
        val task = videoTestTask ?: return
        // Set before countDown, so the thread awaiting the latch sees the data once it wakes.
        task.videoTestData = data
        task.readyLatch.countDown()
    }
}
