/*
 * Enum constants hold their error flag, so there is one flag per phase for the whole process; only
 * setError changes it.
 */
package mc

/**
 * Phases of one speed test as the app shows them. The error flag marks the phase a run failed in.
 */
enum class TestState {
    NOT_STARTED,
    PING_RUNNING,
    DOWNLOAD_PREPARING,
    DOWNLOAD_RUNNING,
    UPLOAD_RUNNING,
    UPLOAD_FINISHED,
    COMPLETED;

    var isError: Boolean = false
        private set

    fun setError(error: Boolean) {
        isError = error
    }
}
