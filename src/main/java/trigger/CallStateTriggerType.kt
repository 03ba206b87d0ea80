/*
 * Two call-state conditions whose event is computed in a getter instead of stored, so any entry
 * other than ON_CALL yields NOT_ON_CALL.
 */
package trigger

/**
 * The call-state conditions a task trigger can name.
 */
enum class CallStateTriggerType {
    ON_CALL,
    NOT_ON_CALL;

    companion object {
        /**
         * Called by HttpDownloader once a response body has been read; no call-state trigger
         * depends on downloads, so nothing is re-evaluated here.
         */
        @JvmStatic
        fun onDownloadFinished() {
        }
    }

    /** The event a config names this condition by. */
    val triggerType: TriggerEvent
        get() = if (this == ON_CALL) TriggerEvent.ON_CALL else TriggerEvent.NOT_ON_CALL
}
