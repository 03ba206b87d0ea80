/*
 * Forwards a fetch task's outcome to an optional presenter event: onFetchComplete on any
 * completion, onFetchFailed on failure, and nothing when callback is null.
 */
package app.remoteconfig

import tasks.BackgroundTask
import tasks.CompleteListener
import tasks.FailureListener

class RemoteConfigCallback(private val callback: PresenterEvent?) :
    CompleteListener, FailureListener {

    override fun onComplete(task: BackgroundTask) {
        task.isSuccessful()
        callback?.onFetchComplete()
    }

    override fun onFailure(e: Exception) {
        e.message
        if (callback != null) {
            e.message
            callback.onFetchFailed()
        }
    }
}
