/*
 * A controller builds its runner, and the runner gets a coordinator that holds the listener, the
 * result parsers and a ResultHolder. The runner's onJobDone ends the session: when the
 * send-results job finishes, it clears the use case's active flag and removes itself from the
 * controller. The coordinator's finalState reads the ResultHolder to choose between COMPLETED and
 * an error state.
 */
package z9

import app.jobs.tasks.SpeedTestType
import app.speedtest.SpeedTestUseCaseBase
import assistant.AssistantParsers
import mc.TestState
import org.json.JSONObject
import pc.TestMetrics
import mc.TestUpdateListener

/**
 * One speed-test session of a use case: its runner, which the SDK's job callbacks drive.
 */
class SdkController(useCase: SpeedTestUseCaseBase, listener: TestUpdateListener?) {
    /**
     * TestRunner.onJobDone sets this to null, so a null runner marks a session that has ended.
     */
    var runner: TestRunner? = TestRunner(this, useCase, TestCoordinator(listener))
}

/** Ends the session once the SDK reports the last job (sending results) done. */
class TestRunner(val session: SdkController, val useCase: SpeedTestUseCaseBase, val coordinator: TestCoordinator) {

    fun onJobDone(taskId: String, jobId: String) {
        // The job id is compared with the enum constant's name; any other job id leaves the
        // session running.
        if (jobId == SpeedTestType.SEND_RESULTS.name) {
            useCase.active = false
            session.runner = null
        }
    }
}

/** Holds the parsers, the results so far and the listener told about each new state. */
class TestCoordinator(val listener: TestUpdateListener?) {
    val parsers = ParserRegistry()
    val resultHandler = ResultHolder()

    /**
     * The state reported when the results are sent: COMPLETED when download and upload were
     * measured, otherwise the state reached so far marked as an error.
     */
    fun finalState(): TestState {
        val metrics = resultHandler.metrics
        // Both speeds must be zero or above. For example, download 50 with upload -1 fails this
        // check and goes to the error path.
        if (metrics.downloadSpeed >= 0 && metrics.uploadSpeed >= 0) {
            return TestState.COMPLETED
        }
        // With no state recorded yet, NOT_STARTED is the state that gets marked as an error.
        val state = resultHandler.state ?: TestState.NOT_STARTED
        state.setError(true)
        return state
    }
}

/**
 * Mutable holder that finalState reads: metrics start as a new TestMetrics and state stays null
 * until something sets it.
 */
class ResultHolder {
    var metrics: TestMetrics = TestMetrics()
    var state: TestState? = null
}

/**
 * A fun interface, so each parser below can be written as a lambda over the job's JSON.
 */
fun interface JobResultParser {
    fun parse(json: JSONObject): Any?
}

class ParserRegistry {
    /**
     * Four of the five parsers call parseSamples; only the LTE parser differs.
     */
    val downloadSpeedParser = JobResultParser { AssistantParsers.parseSamples(it) }
    val tracerouteParser = JobResultParser { AssistantParsers.parseSamples(it) }
    val lteInfoParser = JobResultParser { AssistantParsers.parseLteInfo(it) }
    val sendEmailParser = JobResultParser { AssistantParsers.parseSamples(it) }
    val latencyEnhancedParser = JobResultParser { AssistantParsers.parseSamples(it) }
}
