/*
 * Runs an ICMP ping test against a configured host, turns the ping command's text output into
 * latency, packet-count, loss and packet-size figures, and can also run a hop-by-hop traceroute.
 * executeTest picks the target, builds the command with PingCommandBuilder, and reads the process
 * output while a timeout posted on PingHandlerHolder's looper runs. It then pulls the figures out
 * with regular expressions. PingState's process, timeout runnable and finished and timed-out flags
 * are shared between the ping, the traceroute and that timeout, so the flags are reset before each
 * phase. The combined figures are stored in icmpTestResult, and buildResultEvent turns them into
 * the events passed to taskListener's onResult and then onFinished.
 */
package app.jobs.tasks

import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import factory.JobIdFactory
import repository.ConnectionRepository
import detectors.ContinuousNetworkDetector
import detectors.ServiceStateDetector
import app.event.TestEvent
import latency.EventLog
import app.log.Logger
import app.netconfig.IcmpTestConfig
import app.ping.PingCommandBuilder
import app.ping.PingHandlerHolder
import app.ping.PingState
import app.ping.PingUtils
import app.ping.ResultCode
import app.ping.TracerouteHop
import app.result.IcmpTestResult
import factory.TestFactory
import utils.BundleUtils
import app.util3.Holder
import app.util3.PingCommandParts
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.Inet6Address
import java.net.InetAddress
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import traffic.DateTimeRepository
import task.TaskType

class IcmpTest(
    context: Application,
    testFactory: TestFactory,
    dateTimeRepository: DateTimeRepository,
    jobIdFactory: JobIdFactory,
    eventRecorder: EventLog,
    continuousNetworkDetector: ContinuousNetworkDetector,
    serviceStateDetector: ServiceStateDetector,
    connectionRepository: ConnectionRepository
) : BaseNetworkTest(context, jobIdFactory, eventRecorder, dateTimeRepository, continuousNetworkDetector, serviceStateDetector, connectionRepository) {
    private val context: Context = context
    private val testFactory = testFactory
    private val dateTimeRepository = dateTimeRepository
    /**
     * Returned by getTestType, written into every event and used as the type key for both listener
     * callbacks.
     */
    private val testType = TaskType.THROUGHPUT_ICMP.name
    /**
     * Single-count latch: executeTest counts it down after storing the result when holder.third
     * holds a test, and awaits it before reporting.
     */
    private val resultLatch = CountDownLatch(1)
    /**
     * Reset to an empty result at the start of executeTest and replaced with the full result
     * before reporting; reading it before executeTest has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var icmpTestResult: IcmpTestResult

    override fun getTestType(): String = testType

    /**
     * The base executeTest runs first, and the ICMP settings are read from taskConfig only after
     * it returns.
     */
    override fun executeTest(jobId: Long, taskName: String, dataEndpoint: String, isRetry: Boolean) {
        super.executeTest(jobId, taskName, dataEndpoint, isRetry)
        val icmpTestConfig = taskConfig.testConfig.icmpTestConfig
        icmpTestResult = IcmpTestResult()

        val runner = testFactory.dateTimeRepository
        // Config, date-time repository and this test travel together in the holder and are read
        // back by casts below.
        val holder = Holder(icmpTestConfig, runner)
        holder.third = this

        if (holder.third as IcmpTest? != null) {
            IcmpTestResult()
        }
        BundleUtils.appContext = context

        val holderConfig = holder.first as IcmpTestConfig
        val holderRunner = holder.second as DateTimeRepository

        val icmpTestCount = holderConfig.testCount
        val icmpTestSize = holderConfig.testSizeBytes
        val icmpTestPeriod = holderConfig.testPeriodMs
        val icmpTestArguments = holderConfig.testArguments

        var url: String? = holderConfig.testUrl
        // A non-empty server list overrides testUrl with one entry chosen uniformly at random;
        // with three servers nextInt(3) gives index 0, 1 or 2.
        if (holderConfig.testServers.size > 0) {
            val size = holderConfig.testServers.size
            val index = PingUtils.random.nextInt(size)
            url = holderConfig.testServers[index] as String
        }

        val apiVer = Build.VERSION.SDK_INT

        // -32768 marks a value that could not be measured
        var testStatus: Int
        var hostAddress: String? = null
        var maxResponseTime: Double? = null
        var minResponseTime: Double? = null
        var avgResponseTime: Double? = null
        var packetsSent: Double? = null
        var packetsLost: Double? = null
        var packetLossPercentage: Double? = null
        var packetSize: Int? = null

        var isIpV6 = false
        var dnsFailed = false
        // On any SDK other than 28 the name is resolved here. A failure skips the ping entirely,
        // so every measurement field stays null and the status is DNS_ERROR. On 28 there is no
        // lookup, isIpV6 stays false and the plain ping binary is used.
        if (apiVer != 28) {
            try {
                val urlIp = InetAddress.getByName(url)
                hostAddress = urlIp.hostAddress
                isIpV6 = urlIp is Inet6Address
            } catch (e: Exception) {
                hostAddress = null
                dnsFailed = true
            }
        }

        if (dnsFailed) {
            testStatus = ResultCode.DNS_ERROR.value
        } else {
            val ip = if (apiVer != 28) hostAddress else url

            // These flags are shared with PingState.timeoutRunnable and the read loop below; a
            // stale isFinished would make the loop drop the output it read.
            PingState.isFinished = false
            PingState.isTimedOut = false

            val cmdBuilder = PingCommandBuilder()
            val parts = cmdBuilder.parts as PingCommandParts
            val locale = Locale.ENGLISH
            // The IPv6 binary name gets a "6" suffix; the target gets a leading space so it can
            // follow the argument parts directly.
            parts.binary = String.format(locale, "/system/bin/ping%s", if (isIpV6) "6" else "")
            (cmdBuilder.parts as PingCommandParts).target = String.format(locale, " %s", ip)
            // The command is the concatenation, in fixed order, of binary, count, size, interval,
            // custom arguments (empty when null), deadline and target.
            cmdBuilder.applyConfig(holderConfig)
            val builtParts = cmdBuilder.parts as PingCommandParts
            val customArguments = builtParts.customArguments as String?
            val cmd = StringBuilder().append(builtParts.binary as String?).append(builtParts.countArgument as String?)
                .append(builtParts.sizeArgument as String?).append(builtParts.intervalArgument as String?)
                .append(customArguments ?: "").append(builtParts.deadlineArgument as String?)
                .append(builtParts.target as String?).toString()

            var response: String? = null
            var timerHandler: Handler? = null
            var reader: BufferedReader? = null
            try {
                // The timeout is posted for testTimeoutMs before the process starts. If no handler
                // exists, the !! throws, the catch below swallows it, and response stays null.
                PingHandlerHolder.ensureStarted(holderRunner)
                val looper = PingHandlerHolder.handler?.looper
                timerHandler = Handler(looper!!)
                timerHandler.postDelayed(PingState.timeoutRunnable, holderConfig.testTimeoutMs)
                // Runtime.exec(String) splits the command on whitespace, which is why every part
                // carries its own leading space.
                PingState.process = Runtime.getRuntime().exec(cmd)
                reader = BufferedReader(InputStreamReader(PingState.process.inputStream, "UTF-8"))
                val buffer = CharArray(4096)
                val output = StringBuffer()
                // Reads up to 4096 chars per pass. At end of stream the output becomes the
                // response, unless isFinished was already set elsewhere; a mid-read isFinished
                // ends the loop without keeping any output.
                while (true) {
                    val count = reader.read(buffer)
                    if (count <= 0) {
                        // the output is kept only when ping ended before the timeout fired
                        if (!PingState.isFinished) {
                            PingState.isFinished = true
                            response = output.toString()
                        }
                        break
                    }
                    output.append(String(buffer, 0, count))
                    if (PingState.isFinished) break
                }
            } catch (e: Exception) {
                // ignored
            } finally {
                // Runs on every path: cancels the pending timeout and kills the process. Closing
                // the reader has its own try, so a failure in one cleanup step doesn't skip the
                // other.
                try {
                    timerHandler?.removeCallbacks(PingState.timeoutRunnable)
                    PingState.process?.destroy()
                } catch (e: Exception) {
                }
                try {
                    reader?.close()
                } catch (e: Exception) {
                }
            }
            Logger.log()

            var responseTimes: Array<Double?>? = null
            if (response != null) {
                try {
                    // Reads the first three fields of the summary line, the round-trip times as
                    // ping prints them, with 0 turned into -32768; "rtt min/avg/max/mdev =
                    // 10.0/20.0/30.0/1.0 ms" gives 10.0, 20.0 and 30.0.
                    val matcher = Pattern.compile("min/avg/max/mdev\\s=\\s([^/]*)/([^/]*)/([^/]*)/").matcher(response)
                    if (matcher.find()) {
                        val values = arrayOfNulls<Double>(3)
                        responseTimes = values
                        var pairCount = 0
                        // This pattern has three groups, so exactly three slots are filled; a
                        // field that fails to parse becomes -32768 without dropping the others.
                        while (pairCount < matcher.groupCount()) {
                            values[pairCount] = try {
                                val d3 = java.lang.Double.parseDouble(matcher.group(pairCount + 1))
                                if (d3 == 0.0) -32768.0 else d3
                            } catch (e: Exception) {
                                -32768.0
                            }
                            pairCount++
                        }
                    }
                } catch (e: Exception) {
                }
            }

            var transmitted = -32768
            var lossPercent = -32768
            var lost = -32768
            if (response != null) {
                try {
                    // For "4 packets transmitted, 3 received, 25% packet loss" this gives
                    // transmitted 4, lossPercent 25 and lost 1. A missing "received" counts as 0,
                    // so lost equals transmitted. A missing transmitted count leaves lost at
                    // -32768.
                    val matcher = Pattern.compile("(\\d+)\\spackets\\stransmitted").matcher(response)
                    transmitted = if (matcher.find()) Integer.parseInt(matcher.group(1)) else -32768
                    try {
                        val matcher2 = Pattern.compile("(\\d+)\\sreceived").matcher(response)
                        val received = if (matcher2.find()) Integer.parseInt(matcher2.group(1)) else 0
                        val matcher3 = Pattern.compile("([0-9]+)%\\spacket\\sloss").matcher(response)
                        lossPercent = if (matcher3.find()) Integer.parseInt(matcher3.group(1)) else -32768
                        if (transmitted > 0 && received >= 0) {
                            lost = transmitted - received
                        }
                    } catch (e: Exception) {
                        lossPercent = -32768
                    }
                } catch (e: Exception) {
                    transmitted = -32768
                }
            }

            // responseTimes is set only when the summary line matched, and then it always has
            // three slots. The status is COMPLETED even if some slots hold -32768; slot 0 is min,
            // 1 is avg and 2 is max.
            if (responseTimes != null && responseTimes.size == 3) {
                testStatus = ResultCode.COMPLETED.value
                maxResponseTime = responseTimes[2]
                minResponseTime = responseTimes[0]
                avgResponseTime = responseTimes[1]
                if (holderConfig.tracerouteEnabled) {
                    BundleUtils.isWifi(BundleUtils.appContext)
                }
            } else {
                // Without a summary line, the status is TIMEOUT if the timeout runnable flagged
                // it, else ERROR.
                testStatus = if (PingState.isTimedOut) ResultCode.TIMEOUT.value else ResultCode.ERROR.value
                avgResponseTime = null
                maxResponseTime = null
                minResponseTime = null
            }

            if (Build.VERSION.SDK_INT == 28) {
                hostAddress = if (response != null) {
                    try {
                        val matcher = Pattern.compile("[^(]*\\(([^)]*)\\)").matcher(response)
                        if (matcher.find()) matcher.group(1) else "-32768"
                    } catch (e: Exception) {
                        "-32768"
                    }
                } else "-32768"
            }

            if (response != null) {
                try {
                    val matcher = Pattern.compile("ttl=(\\d+)\\s").matcher(response)
                    if (matcher.find()) {
                        Integer.parseInt(matcher.group(1))
                    }
                } catch (e: Exception) {
                }
            }

            val receivedBytes: Int
            if (response != null) {
                // IPv4 reads the parenthesised total: "56(84) bytes of" gives 84. IPv6 reads the
                // payload from "56 data bytes" and adds 48, giving 104.
                val str = if (isIpV6) ".(\\d+)\\sdata\\sbytes" else "\\d+\\((\\d+)\\)\\sbytes\\sof"
                receivedBytes = try {
                    val matcher = Pattern.compile(str).matcher(response)
                    if (matcher.find()) {
                        val parsed = Integer.parseInt(matcher.group(1))
                        if (isIpV6) parsed + 48 else parsed
                    } else -32768
                } catch (e: Exception) {
                    -32768
                }
            } else {
                receivedBytes = -32768
            }

            packetSize = receivedBytes
            // Missing counts stay -32768 and pass through as -32768.0, then become -32768 again
            // when converted back to Int for the result.
            packetsSent = transmitted.toDouble()
            packetsLost = lost.toDouble()
            packetLossPercentage = lossPercent.toDouble()
        }

        // When enabled, the traceroute runs whatever the ping's outcome, including after a DNS
        // error.
        val tracerouteConfig = holder.first as IcmpTestConfig
        val tracerouteStatus: Int?
        val tracerouteHops: String?
        val tracerouteHopCount: Int?
        if (tracerouteConfig.tracerouteEnabled) {
            val bundle = Bundle()
            run traceroute@{
                // The target is resolved again only to choose IPv4 or IPv6. A failure records
                // DNS_ERROR as the traceroute status and leaves the block at once.
                val traceIsIpV6 = if (Build.VERSION.SDK_INT != 28) {
                    try {
                        InetAddress.getByName(url) is Inet6Address
                    } catch (e: Exception) {
                        bundle.putInt("ttqos_9", ResultCode.DNS_ERROR.value)
                        return@traceroute
                    }
                } else false

                val route = ArrayList<TracerouteHop>()
                // The starting TTL and whether local addresses are included depend on whether the
                // device is on Wi-Fi or cellular.
                var hopCount = 1
                var reachedTarget = false
                try {
                    val includeLocalAddresses: Boolean?
                    if (BundleUtils.isWifi(BundleUtils.appContext)) {
                        includeLocalAddresses = tracerouteConfig.tracerouteInternalAddressForWifiEnabled
                        hopCount = tracerouteConfig.tracerouteFirstHopWifi
                    } else {
                        includeLocalAddresses = tracerouteConfig.tracerouteInternalAddressForCellularEnabled
                        hopCount = tracerouteConfig.tracerouteFirstHopCellular
                    }
                    // If PingHandlerHolder has no handler, the !! throws and the outer catch sets
                    // hopCount to 1 and reachedTarget to false, which leads to ERROR unless a
                    // timeout was flagged.
                    val looper = PingHandlerHolder.handler?.looper
                    val tracerouteHandler = Handler(looper!!)
                    PingState.isTimedOut = false
                    tracerouteHandler.postDelayed(PingState.timeoutRunnable, tracerouteConfig.tracerouteTestTimeoutMs.toLong())

                    // trace loop
                    var lastHopAddress: String? = "-32768"
                    try {
                        while (true) {
                            // The limit is checked before each probe; a first hop of 1 and a
                            // maximum of 30 allow up to 30 probes.
                            if (hopCount > tracerouteConfig.tracerouteMaxHopCount) {
                                reachedTarget = false
                                break
                            }
                            // A null hop adds nothing to the route, and the loop moves on to the
                            // next TTL.
                            val hop = PingState.traceHop(url, traceIsIpV6, tracerouteConfig, hopCount, includeLocalAddresses)
                            if (hop != null) {
                                val currentHopAddress: String? = hop.address
                                // the same address twice in a row means the target answered again
                                if (lastHopAddress != "-32768" && lastHopAddress == currentHopAddress) {
                                    hopCount -= 1
                                    reachedTarget = true
                                    break
                                }
                                route.add(hop)
                                // The target counts as reached when the hop is flagged as the
                                // destination or its address equals the ping's host address.
                                if (hop.isDestination || hostAddress!! == currentHopAddress) {
                                    reachedTarget = true
                                    break
                                }
                                lastHopAddress = currentHopAddress
                            }
                            // The shared timeout is checked after each probe, so a slow probe
                            // finishes before the loop stops.
                            if (PingState.isTimedOut) {
                                reachedTarget = false
                                break
                            }
                            hopCount += 1
                        }
                    } catch (e: Exception) {
                        reachedTarget = false
                    } finally {
                        try {
                            tracerouteHandler.removeCallbacks(PingState.timeoutRunnable)
                        } catch (e: Exception) {
                        }
                    }
                } catch (e: Exception) {
                    hopCount = 1
                    reachedTarget = false
                }

                when {
                    // Precedence: a timeout wins, then TTL exceeded (only once hopCount passed the
                    // maximum), then COMPLETED. Anything else, such as an exception mid-loop, is
                    // ERROR.
                    PingState.isTimedOut -> bundle.putInt("ttqos_9", ResultCode.TIMEOUT.value)
                    !reachedTarget && hopCount > tracerouteConfig.tracerouteMaxHopCount -> bundle.putInt("ttqos_9", ResultCode.TRACEROUTE_TTL_EXCEEDED.value)
                    reachedTarget -> {
                        bundle.putInt("ttqos_9", ResultCode.COMPLETED.value)
                        val jsonArray = JSONArray()
                        try {
                            for (hop in route) {
                                val jSONObject = JSONObject()
                                jSONObject.put("hop_number", hop.hopNumber)
                                jSONObject.put("ip_address", hop.ipAddress())
                                jSONObject.put("packet_count", hop.packetCount)
                                jsonArray.put(jSONObject)
                            }
                        } catch (e: JSONException) {
                        }
                        // The hops list is a JSON array of objects holding hop_number, ip_address
                        // and packet_count; the hop count is stored only on success.
                        bundle.putString("ttqos_8", jsonArray.toString())
                        bundle.putInt("ttqos_7", hopCount)
                    }
                    else -> bundle.putInt("ttqos_9", ResultCode.ERROR.value)
                }
            }
            tracerouteStatus = bundle.getInt("ttqos_9", ResultCode.COMPLETED.value)
            val hopsJson = bundle.getString("ttqos_8", null)
            // The hops JSON is re-parsed and re-serialised. The hop count stays null unless the
            // traceroute completed.
            tracerouteHops = if (hopsJson == null) null else JSONArray(hopsJson).toString()
            tracerouteHopCount = if (bundle.containsKey("ttqos_7")) bundle.getInt("ttqos_7") else null
        } else {
            tracerouteStatus = null
            tracerouteHops = null
            tracerouteHopCount = null
        }

        // Builds a two-item list "[url,host]". Either item is replaced by -32768 when it is null
        // or contains '[', ',' or ']', so url "example.com" with a null host gives
        // "[example.com,-32768]".
        val endpoint = "[" + (if (url == null || url.matches(Regex(".*[\\[,\\]].*"))) "-32768" else url) + "," +
            (if (hostAddress != null && !hostAddress.matches(Regex(".*[\\[,\\]].*"))) hostAddress else "-32768") + "]"

        val sentCount = packetsSent?.toInt()
        val lostCount = packetsLost?.toInt()
        val resultConfig = holder.first as IcmpTestConfig

        // Besides the measurements, the traceroute settings from the config are echoed into the
        // result.
        val result = IcmpTestResult(
            icmpTestCount, icmpTestSize, icmpTestPeriod, icmpTestArguments, testStatus,
            endpoint, maxResponseTime, minResponseTime, avgResponseTime,
            sentCount, lostCount, packetLossPercentage, packetSize,
            tracerouteStatus, tracerouteHops, tracerouteHopCount,
            resultConfig.tracerouteTestCount, resultConfig.tracerouteTestPeriodMs, resultConfig.tracerouteMaxHopCount,
            resultConfig.tracerouteNodeTimeoutMs, resultConfig.tracerouteIpMaskHopCount
        )
        val listener = holder.third as IcmpTest?
        if (listener != null) {
            listener.icmpTestResult = result
            listener.resultLatch.countDown()
        }

        // Reporting waits until the latch has been counted down.
        resultLatch.await()

        // Order: onResult, then the base onFinish, then a second event built with a new timestamp
        // and current getEvents() output for onFinished.
        taskListener?.onResult(testType, buildResultEvent(icmpTestResult, getEvents()))
        super.onFinish(jobId, taskName)
        Logger.log()
        val finishEvent = buildResultEvent(icmpTestResult, getEvents())
        taskListener?.onFinished(testType, finishEvent)
    }

    override fun onStop(jobId: Long, taskName: String) {
        super.onStop(jobId, taskName)
    }

    /**
     * Copies the result into a TestEvent stamped with the wall-clock time at build time. When
     * connectionChanged is set, both the test status and the traceroute status become
     * CONNECTION_CHANGED, even if no traceroute ran.
     */
    fun buildResultEvent(result: IcmpTestResult, systemEvents: String): TestEvent {
        Logger.log()
        val id = this.id
        val taskId = this.taskId
        val taskName = getTaskName()
        val systemCurrentTimeMillis = System.currentTimeMillis()

        val endpoint = dataEndpoint
        val typeName = testType
        val testCount = result.testCount
        val testSize = result.testSize
        val testPeriod = result.testPeriod
        val testArguments = result.testArguments
        val testStatus = if (connectionChanged) ResultCode.CONNECTION_CHANGED.value else result.testStatus
        val testServer = result.testServer
        val maxLatency = result.maxLatency
        val minLatency = result.minLatency
        val avgLatency = result.avgLatency
        val packetsSent = result.packetsSent
        val packetsLost = result.packetsLost
        val packetLossPercent = result.packetLossPercent
        val packetSize = result.packetSize
        val tracerouteStatus = if (connectionChanged) ResultCode.CONNECTION_CHANGED.value else result.tracerouteStatus
        val tracerouteHops = result.tracerouteHops
        val tracerouteHopCount = result.tracerouteHopCount
        val traceroutePacketCount = result.traceroutePacketCount
        val tracerouteTestPeriod = result.tracerouteTestPeriod
        val tracerouteMaxHops = result.tracerouteMaxHops
        val tracerouteNodeTimeoutMs = result.tracerouteNodeTimeoutMs
        val tracerouteIpMaskCount = result.tracerouteIpMaskCount

        return TestEvent(
            id, taskId, taskName, systemCurrentTimeMillis, endpoint, typeName, testCount, testSize, testPeriod,
            testArguments, testStatus, testServer, maxLatency, minLatency, avgLatency, packetsSent,
            packetsLost, packetLossPercent, packetSize, tracerouteStatus, tracerouteHops, tracerouteHopCount,
            systemEvents, traceroutePacketCount, tracerouteTestPeriod, tracerouteMaxHops, tracerouteNodeTimeoutMs,
            tracerouteIpMaskCount
        )
    }
}
