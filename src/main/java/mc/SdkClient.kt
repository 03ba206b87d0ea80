/*
 * Holds a task name until the SDK service is bound and sends it then, and turns a lost service
 * during an active test, or a refused start, into the manager's failure report.
 */
package mc

import app.speedtest.TaskServiceConnector
import app.speedtest.UseCaseCallback

/**
 * The speed-test manager's link to the task SDK: starts the task once the service is bound and
 * reports a refused start or a lost service as a failed test.
 */
class SdkClient(val manager: SpeedTestManager, val serviceConnector: TaskServiceConnector) {

    var taskListener: UseCaseCallback? = null

    /** A task asked for before the service was bound; sent on connection. */
    var pendingTask: String? = null

    fun startTask(taskName: String) {
        // Without a listener the request is dropped, not queued.
        val listener = taskListener ?: return
        if (serviceConnector.service == null) {
            // Only the latest request is kept; a second one before binding replaces the first.
            pendingTask = taskName
        } else {
            serviceConnector.startTask(taskName, listener)
        }
    }

    fun onServiceConnected() {
        val task = pendingTask ?: return
        // Cleared before the retry so a request is sent once; if the service is gone again,
        // startTask queues it anew.
        pendingTask = null
        startTask(task)
    }

    fun onServiceDisconnected() {
        if (manager.useCase.active) {
            manager.onTestFailed()
        }
    }

    fun onTaskStartResult(taskName: String, accepted: Boolean) {
        if (!accepted) {
            manager.onTestFailed()
        }
    }
}
