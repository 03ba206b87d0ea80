/*
 * Wires the speed-test use case to the SDK: startTest sets up a fresh session and asks the SDK
 * client to run the task, and a refused start or a lost service comes back through onTestFailed as
 * an error on the NOT_STARTED state.
 */
package mc

import android.app.Application
import android.content.Context
import app.speedtest.SpeedTestUseCase
import app.speedtest.TaskServiceConnector
import app.speedtest.UseCaseCallback
import pc.TestMetrics
import z9.SdkController

/**
 * Runs speed tests for the app through the task SDK and passes their progress to the screen's
 * [dialogCallback]. One instance lives for the process (a DI singleton).
 */
class SpeedTestManager(context: Application) {

    var dialogCallback: TestUpdateListener? = null

    val useCase = SpeedTestUseCase(context)

    val taskListener = UseCaseCallback(useCase).also { useCase.listener = it }

    val sdkClient = SdkClient(this, TaskServiceConnector(context, BINDER_TYPE_SPEED_TEST))

    /** Starts a new session and asks the SDK to run the speed-test task. */
    fun startTest() {
        // The flags live on the enum constants, which are shared across the process, so a previous
        // run's error would otherwise still show.
        TestState.values().forEach { it.setError(false) }
        val session = SdkController(useCase, dialogCallback)
        useCase.testHolder = session
        useCase.testRunner = session
        // Set before the task is sent so a service lost during start counts as a failure.
        useCase.active = true
        sdkClient.startTask(TASK_NAME)
    }

    /** Reports the test as failed before any job ran (service refused or gone). */
    fun onTestFailed() {
        useCase.active = false
        val state = TestState.NOT_STARTED
        state.setError(true)
        dialogCallback?.onTestUpdate(state, TestMetrics())
    }

    fun release(context: Context?) {
        sdkClient.serviceConnector.release()
    }

    companion object {
        const val BINDER_TYPE_SPEED_TEST = 1
        const val TASK_NAME = "manual-task-speed_test"
    }
}
