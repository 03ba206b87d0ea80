/*
 * Turns speed-test task callbacks into TestState and TestMetrics updates on a coordinator. Each
 * callback follows the chain use case, then testHolder cast to SdkController, then runner, then
 * coordinator, and returns silently if any link is missing. onStart resets the stored metrics and
 * reports PING_RUNNING. onJobResult parses the job's JSON by type, copies fields into the shared
 * metrics, derives the next state, stores both on the result handler and notifies the listener.
 * onJobFailed flags the last stored state as an error, and onUploadFinished reports
 * UPLOAD_FINISHED. onJobSuccess, and errors on SEND_RESULTS, pass the job to the runner's
 * onJobDone.
 */
package app.speedtest

import android.text.format.Formatter
import app.jobs.tasks.SpeedTestType
import app.sdk.TaskLoader
import assistant.AssistantParsers
import d9.AudioTriggerType
import d9.InterfaceType
import d9.NodeLocationContext
import d9.OnDeviceTrigger
import d9.ParsedResult
import fe.Logger
import mc.TestState
import org.json.JSONObject
import pc.TestMetrics
import z9.SdkController
import java.lang.ref.WeakReference

class UseCaseCallback(
    useCase: SpeedTestUseCase
) : TaskLoader() {

    /**
     * Held weakly, so this callback does not keep the use case alive; once the use case is
     * collected, every callback returns early.
     */
    val useCaseRef: WeakReference<SpeedTestUseCaseBase> = WeakReference(useCase)

    override fun onJobResult(taskId: String, jobId: String, result: String) {
        val uc = useCaseRef.get() ?: return
        val session = uc.testHolder as SdkController? ?: return
        val runner = session.runner ?: return
        val coordinator = runner.coordinator
        val registry = coordinator.parsers

        val jobType = SpeedTestType.fromJobType(jobId)

        val json = JSONObject(result)
        // A parser exception, or a type with no branch, leaves parsed null, so no metrics field
        // changes below, but the state step still runs.
        val parsed = try {
            when (jobType) {
                SpeedTestType.DOWNLOAD_SPEED -> registry.downloadSpeedParser.parse(json)
                SpeedTestType.UPLOAD_SPEED -> AssistantParsers.parseUploadSpeed(json)
                SpeedTestType.LATENCY -> AssistantParsers.parseLatency(json)
                SpeedTestType.TRACEROUTE -> registry.tracerouteParser.parse(json)
                SpeedTestType.PACKET_LOSS -> AssistantParsers.parsePacketLoss(json)
                SpeedTestType.JITTER -> AssistantParsers.parseJitter(json)
                SpeedTestType.LOAD_TEST -> AssistantParsers.parseLoadTest(json)
                SpeedTestType.DNS_TEST -> AssistantParsers.parseDnsTest(json)
                // These two types share one parser.
                SpeedTestType.STEALTH_TEST,
                SpeedTestType.STABILITY_TEST -> AssistantParsers.parseStabilityTest(json)
                SpeedTestType.HTTP_METRICS -> AssistantParsers.parseHttpMetrics(json)
                SpeedTestType.EMAIL -> AssistantParsers.parseEmail(json)
                SpeedTestType.VOIP -> AssistantParsers.parseVoip(json)
                SpeedTestType.DNS_LOOKUP -> AssistantParsers.parseDnsLookup(json)
                SpeedTestType.LOCATION -> AssistantParsers.parseLocation(json)
                SpeedTestType.LTE_INFO -> registry.lteInfoParser.parse(json)
                SpeedTestType.NETWORK_QUALITY -> AssistantParsers.parseNetworkQuality(json)
                SpeedTestType.SEND_EMAIL -> registry.sendEmailParser.parse(json)
                SpeedTestType.WEB_BROWSING -> AssistantParsers.parseWebBrowsing(json)
                SpeedTestType.VOIP_ENHANCED -> AssistantParsers.parseVoipEnhanced(json)
                SpeedTestType.LATENCY_ENHANCED -> registry.latencyEnhancedParser.parse(json)
                else -> null
            }
        } catch (_: Exception) {
            null
        }

        // The state comes from the raw jobId compared with enum names, independent of parsing. Any
        // other job gives null, which is then stored as the holder's state without notifying the
        // listener.
        var nextState: TestState? = when (jobId) {
            SpeedTestType.LATENCY.name              -> TestState.PING_RUNNING
            SpeedTestType.DOWNLOAD_SPEED.name       -> TestState.DOWNLOAD_RUNNING
            SpeedTestType.UPLOAD_SPEED.name         -> TestState.UPLOAD_RUNNING
            SpeedTestType.SEND_RESULTS.name         -> TestState.COMPLETED
            else -> null
        }

        val holder = coordinator.resultHandler
        val metrics = holder.metrics

        when (parsed) {
            is ParsedResult -> {
                // Prefer the sample marked as primary, otherwise take the first one
                val primary = parsed.samples.firstOrNull { it.transform?.isPrimary == true }
                    ?: parsed.samples.first()
                val peer = primary.peer
                metrics.server = primary.valuationType
                // A missing peer sets ping to -1 and client to an empty string.
                metrics.ping = peer?.timestamp ?: -1
                primary.source?.ipValue?.let { value ->
                    Formatter.formatIpAddress(value)?.let { metrics.ip = it }
                }
                metrics.client = peer?.sourceId ?: ""
                primary.source?.hostName?.let { metrics.clientType = it }
                // Each field is overwritten only when the response has a value, so values from
                // earlier jobs stay in the shared metrics object until onStart replaces it.
                primary.response?.let { r ->
                    r.sourceAddress?.let { metrics.downloadSpeed = it }
                    r.targetAddress?.let { metrics.uploadSpeed = it }
                    r.downloadSize?.let { metrics.downloadSize = it }
                    r.uploadSize?.let { metrics.uploadSize = it }
                }
            }
            is InterfaceType -> {
                parsed.outputSourceId?.let { metrics.provider = it }
            }
            is NodeLocationContext -> {
                metrics.success = true
                metrics.myIp = parsed.deviceId
                metrics.carrierId = parsed.provider
                metrics.main = parsed.bytesReceived
            }
            is OnDeviceTrigger -> {
                metrics.hasTrigger = true
                metrics.wifiName = parsed.trigger
                metrics.assistCount = parsed.receiver
                metrics.ssid = parsed.network
            }
            is AudioTriggerType -> {
                metrics.hasLocation = true
                // Altitude falls back to 0 when deviceId is null.
                metrics.altitude = parsed.deviceId ?: 0
            }
        }

        when (nextState) {
            TestState.DOWNLOAD_RUNNING -> {
                // The first download result after ping, with a stored state of PING_RUNNING or
                // null, reports DOWNLOAD_PREPARING. The next one sees DOWNLOAD_PREPARING and
                // reports DOWNLOAD_RUNNING.
                nextState = if (holder.state == null || holder.state === TestState.PING_RUNNING) {
                    TestState.DOWNLOAD_PREPARING
                } else {
                    TestState.DOWNLOAD_RUNNING
                }
            }
            // For SEND_RESULTS, the reported state is whatever the coordinator's finalState
            // returns.
            TestState.COMPLETED -> nextState = coordinator.finalState()
            else -> Unit
        }

        // Writes back the same metrics object read above, then records the state so the next
        // result, failure or upload event can check it.
        holder.metrics = metrics
        holder.state = nextState

        if (nextState != null) {
            coordinator.listener?.onTestUpdate(nextState, metrics)
        }
    }

    override fun onStart(type: String) {
        val uc = useCaseRef.get() ?: return
        val session = uc.testHolder as SdkController? ?: return
        val runner = session.runner ?: return
        val coordinator = runner.coordinator

        val holder = coordinator.resultHandler
        // Fresh metrics per run, so onJobResult starts accumulating from empty. The listener
        // receives a separate empty instance, not the stored one.
        holder.metrics = TestMetrics()

        coordinator.listener?.onTestUpdate(TestState.PING_RUNNING, TestMetrics())
    }

    override fun onJobError(taskId: String, jobId: String, error: String) {
        val uc = useCaseRef.get() ?: return
        val session = uc.testHolder as SdkController? ?: return
        val runner = session.runner ?: return

        Logger.error("NewSpeedTestService", "On error for " + jobId + " on " + taskId)
        // Only SEND_RESULTS errors are handed to onJobDone; errors on other jobs are only logged.
        when (jobId) {
            "SEND_RESULTS" -> runner.onJobDone(taskId, jobId)
        }
    }

    override fun onJobFailed(type: String) {
        val uc = useCaseRef.get() ?: return
        val session = uc.testHolder as SdkController? ?: return
        val runner = session.runner ?: return
        val coordinator = runner.coordinator

        val holder = coordinator.resultHandler
        // With no stored state there is nothing to flag, so the failure is not reported.
        val state = holder.state ?: return

        state.setError(true)
        coordinator.listener?.onTestUpdate(state, holder.metrics)
    }

    override fun onUploadFinished(taskId: String, jobId: String, result: String) {
        val uc = useCaseRef.get() ?: return
        val session = uc.testHolder as SdkController? ?: return
        val runner = session.runner ?: return

        when (jobId) {
            // Only upload jobs report here; other job ids are ignored.
            SpeedTestType.UPLOAD_SPEED.name -> {
                val coordinator = runner.coordinator
                val listener = coordinator.listener
                val holder = coordinator.resultHandler
                listener?.onTestUpdate(TestState.UPLOAD_FINISHED, holder.metrics)
                holder.state = TestState.UPLOAD_FINISHED
            }
        }
    }

    override fun onJobSuccess(taskId: String, jobId: String, result: String) {
        val uc = useCaseRef.get() ?: return
        val session = uc.testHolder as SdkController? ?: return
        // Every successful job is handed to the runner, with no state or metrics change here.
        session.runner?.onJobDone(taskId, jobId)
    }
}
