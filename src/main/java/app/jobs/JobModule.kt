/*
 * Keeps a volatile reference to the holder, so a value written on one thread is seen by readers on
 * others without locking.
 */
package app.jobs

/**
 * The jobs' shared parts: the remote video-test listener's holder, set while the SDK's video-test
 * service is bound (none otherwise, and the video test then plays in this process).
 */
class JobModule {
    @Volatile
    private var videoTestListenerHolder: VideoTestListenerHolder? = null

    fun getVideoTestListenerHolder(): VideoTestListenerHolder? = videoTestListenerHolder
}
