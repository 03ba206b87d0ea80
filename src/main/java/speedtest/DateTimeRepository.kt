/*
 * Acts as a two-slot holder whose constructors each store a pair of collaborators in host and
 * port, while every method casts those slots back to the types it needs. A method therefore works
 * only on an instance built by the constructor that stored matching types; any other instance
 * fails at the cast. The methods cover several areas: opening HTTP connections to an endpoint,
 * saving and restoring traffic-stats thread tags, lazily loading bytes, reading service state and
 * memory info, and checking connectivity. They also turn speed-test and latency configs into JSON
 * and back, reporting parse errors to a CrashReporter, parse a whole remote config into Success or
 * Failure, and JSON-escape strings into byte sequences.
 */
package speedtest

import android.Manifest
import android.app.ActivityManager
import android.content.ContentResolver
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.TrafficStats
import android.os.HandlerThread
import android.os.SystemClock
import android.telephony.ServiceState
import android.telephony.euicc.EuiccManager
import app.core2.JobIdFactory
import app.core2.MemoryRounding
import app.dispatch.TimeSource
import app.netconfig.Failure
import app.netconfig.HttpHeadLatencyConfig
import app.netconfig.HttpHeadLatencyEndpoint
import app.netconfig.MappedConfig
import app.netconfig.ServerResponseTestConfig
import app.netconfig.Success
import app.netconfig.TaskConfig
import app.netconfig.TaskSchedulerConfig
import app.netconfig.TaskSchedulerDefaults
import app.netconfig.TestConfig
import app.network.HttpDownloader
import app.player2.PlayerType
import app.timer.TaskType
import app.util2.JsonUtils
import app.util3.Holder
import bytes.ByteOptions
import bytes.ByteQueue
import bytes.Bytes
import util.ResultCallback
import concurrent.DirectExecutor
import connection.ConnectionDetailsFetcher
import consent.ConsentStore
import crash.CrashReporter
import app.datausage.DataUsageLimits
import app.datausage.DataUsageLimitsDefaults
import device.DeviceSdk
import device.LoggingExceptionHandler
import endpoint.EndpointUrls
import jsonwriter.JsonEscaper
import mapper.MeasurementConfigMapper
import mapper.UdpConfigItemMapper
import network.config.ConfigJsonMapper
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import permission.PermissionHolder
import vellero.ServiceProvider
import repository.ConfigRepository
import datasource.NetworkStateRepository
import servicestate.ServiceStateDetail
import telephony.TelephonyFactory
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.regex.Pattern

/**
 * Holds two values whose meaning depends on the constructor that was used.
 */
class DateTimeRepository : TaskType, traffic.DateTimeRepository {
    /**
     * First slot; its runtime type depends on the constructor used, and every method reads it
     * through an unchecked cast.
     */
    @JvmField
    var host: Any? = null

    /**
     * Second slot, also typed by the constructor; most parsing and serializing methods hold their
     * CrashReporter here.
     */
    @JvmField
    var port: Any? = null

    /**
     * Used by quoteStrings, which stores the cloned input strings here and their escaped byte
     * forms as the ByteOptions.
     */
    constructor(
        identifer: Any?,
        data: ByteOptions
    ) {

        host = identifer
        port = data

    }

    /**
     * Unlike the other two-argument constructors, the arguments are stored crosswise: the second
     * goes to host and the first to port.
     */
    constructor(
        permissions: Any?,
        hasPermission: Any?
    ) {
        this.host = hasPermission
        this.port = permissions

    }


    constructor(
        config: DateTimeRepository,
        factory: CrashReporter
    ) {
        this.host = config
        this.port = factory

    }

    /**
     * Pairs with readMemoryInfo, which casts host to ActivityManager.
     */
    constructor(
        activityManager: ActivityManager,
        memoryRounding: MemoryRounding
    ) {
        this.host = activityManager
        this.port = memoryRounding
    }

    /**
     * Pairs with getDependencyVersion, which casts port to ServiceProvider to read the player
     * version.
     */
    constructor(
        dependenciesChecker: TimeSource,
        exoPlayerVersionChecker: ServiceProvider
    ) {
        this.host = dependenciesChecker
        this.port = exoPlayerVersionChecker
    }

    constructor(
        networkStateRepository: NetworkStateRepository,
        telephonyFactory: TelephonyFactory
    ) {
        this.host = networkStateRepository
        this.port = telephonyFactory
    }

    constructor(
        fiveGFieldExtractors: Holder,
        deviceSdk: DeviceSdk
    ) {
        this.host = fiveGFieldExtractors
        this.port = deviceSdk
    }

    constructor(
        downloader: HttpDownloader,
        connectionDetailsFetcher: ConnectionDetailsFetcher
    ) {
        this.host = downloader
        this.port = connectionDetailsFetcher
    }

    /**
     * Keeps the pattern text in host next to a formatter built from it in port; Locale.US fixes
     * the digits and separators regardless of the device locale.
     */
    constructor() {
        val utcSdf: SimpleDateFormat =
            SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US)
        this.host = "dd-MM-yyyy HH:mm:ss"
        this.port = utcSdf
    }

    constructor(
        euiccManager: EuiccManager?,
        deviceSdk: DeviceSdk
    ) {
        this.host = euiccManager
        this.port = deviceSdk
    }

    constructor(
        executor: Executor,
        directExecutor: DirectExecutor
    ) {
        this.host = executor
        this.port = directExecutor
    }


    /**
     * Pairs with createHandlerThread, which installs port as the uncaught exception handler of
     * each thread it builds.
     */
    constructor(
        config: ConfigRepository,

        factory: LoggingExceptionHandler
    ) {
        this.host = config
        this.port = factory
    }

    /**
     * Unlike its neighbours, this stores the object returned by the Holder, not the Holder itself;
     * readServiceState casts port to that extractor type and feeds it the config's field settings
     * from host.
     */
    constructor(
        config: ConfigRepository,

        factory: Holder
    ) {
        this.host = config
        this.port = factory.createFiveGFieldExtractor()
    }


    /**
     * Pairs with tagThread and clearThreadTag: host answers whether tagging is supported, and port
     * maps a thread id to the tag saved for it.
     */
    constructor(
        tasks: DeviceSdk
    ) {
        this.host = tasks
        this.port = HashMap<Long, Int>()
    }


    constructor(
        tasks: JobIdFactory,
        taskSchedulerConfig: CrashReporter

    ) {
        this.host = tasks
        this.port = taskSchedulerConfig
    }

    /**
     * The third argument only selects this overload and is not stored, as in the Int and other
     * three-argument variants below.
     */
    constructor(
        tasks: ConfigJsonMapper,
        taskSchedulerConfig: CrashReporter,
        mapper: Any?,

        ) {
        this.host = tasks
        this.port = taskSchedulerConfig
    }

    /**
     * This shape (ConfigJsonMapper in host, CrashReporter in port) is what serializeTests,
     * serializeConfig and the three parse methods for latency, response-test and server-selection
     * configs expect.
     */
    constructor(
        tasks: ConfigJsonMapper,
        taskSchedulerConfig: CrashReporter


        ) {
        this.host = tasks
        this.port = taskSchedulerConfig
    }

    /**
     * Stores [input] compiled as a regular expression.
     */
    constructor(input: String) {
        // Only host is set and port stays null.
        this.host = Pattern.compile(input)
    }


    /**
     * Pairs with parseConfig, which maps the measurement part through host and the task scheduler
     * part through port.
     */
    constructor(
        tasks: MeasurementConfigMapper,
        taskSchedulerConfig: Holder

    ) {
        this.host = tasks
        this.port = taskSchedulerConfig
    }


    constructor(
        tasks: UdpConfigItemMapper,
        taskSchedulerConfig: CrashReporter

    ) {
        this.host = tasks
        this.port = taskSchedulerConfig
    }

    constructor(
        tasks: ConfigJsonMapper,
        taskSchedulerConfig: CrashReporter,
        mapper: Int,

        ) {
        this.host = tasks
        this.port = taskSchedulerConfig
    }

    constructor(
        tasks: ConfigJsonMapper,
        taskSchedulerConfig: CrashReporter,
        mapper: kotlin.collections.a_2,

        ) {
        this.host = tasks
        this.port = taskSchedulerConfig
    }

    constructor(
        contentResolver: ContentResolver,
        deviceSdk: DeviceSdk
    ) {
        this.host = contentResolver
        this.port = deviceSdk
    }

    /**
     * Keeps the URL pair in port for getPrimaryUrl and getSecondaryUrl, and pre-builds the
     * secondary URL into host for createConnection.
     */
    constructor(androidAppInfo: EndpointUrls?)   {
        this.port = androidAppInfo
        try {
            // A malformed secondary URL leaves host null, so a later createConnection fails at its
            // cast, catches the NullPointerException and returns null.
            this.host = URL((this.port as EndpointUrls).secondaryUrl)
        } catch (ex: MalformedURLException) {
        }
    }


    /**
     * The map is wrapped by Collections.synchronizedMap, so single calls on it are safe across
     * threads; host keeps the callback.
     */
    constructor(anObserve: ResultCallback?)   {
        this.port = Collections.synchronizedMap(HashMap<Any?, Any?>())
        this.host = anObserve
    }


    /**
     * host stays null here, which is what makes loadBytes call the Callable on first use.
     */
    constructor(anObserve: Callable<*>?) {
        this.port = anObserve
    }

    override fun getPrimaryUrl(): String? {

        return (this.port as EndpointUrls).primaryUrl

    }

    override fun getSecondaryUrl(): String? {

        return (this.port as EndpointUrls).secondaryUrl

    }

    /**
     * Opens a connection to the URL in host with a 2000 ms connect timeout and a 1000 ms read
     * timeout; it does not connect, so the caller sends the request.
     */
    override fun createConnection(): HttpURLConnection? {

        // Stays null if opening fails; an IOException, a null host or an IllegalStateException
        // while setting properties all yield null instead of throwing.
        var urlConnection: HttpURLConnection? = null
        try {
            urlConnection = (host as URL).openConnection() as HttpURLConnection
            urlConnection.connectTimeout = 2000
            urlConnection.readTimeout = 1000
            // Disable GZIP compression on the connection.
            urlConnection.setRequestProperty("Accept-Encoding", "identity")
        } catch (ex: IOException) {
            // Errors leave the connection null.
        } catch (e: NullPointerException) {
        } catch (e: IllegalStateException) {
        }

        return urlConnection

    }

    /**
     * Stores a traffic stats tag for [thread], applied later by [clearThreadTag].
     * Ignored when the device SDK check fails.
     *
     * @param thread a thread on which measurements will run
     */
    override fun tagThread(thread: Thread) {

        // TrafficStats.getThreadStatsTag reads the tag of the calling thread, so this saves the
        // caller's current tag under the id of the given thread; clearThreadTag later puts it
        // back.
        if ((host as DeviceSdk).supportsTrafficStatsTagging()) {

            // Both tagThread and clearThreadTag lock the same plain HashMap, so saving and
            // restoring tags from different threads does not corrupt it.
            synchronized(port as HashMap<Long, Int>) {

                val tag = TrafficStats.getThreadStatsTag()

                (port as HashMap<Long, Int>).put(thread.id, tag)

            }

        }

    }


    /**
     * The thread is returned unstarted; the caller must start it. Exceptions that escape it go to
     * the LoggingExceptionHandler held in port.
     */
    fun createHandlerThread(tag: String): HandlerThread {

        val thread = HandlerThread(tag)

        thread.setUncaughtExceptionHandler(this.port as LoggingExceptionHandler)

        return thread

    }


    /**
     * Caches the bytes in host after the first successful load. If the Callable in port returns
     * null, or port is null, host stays null, the next call tries again, and an empty array is
     * returned meanwhile.
     */
    fun loadBytes(): ByteArray  {

        if (host as ByteArray? == null) {

            val obj = port

            if (obj != null) {

                host = (obj as Callable<*>).call() as ByteArray?

            }

        }

        return host as ByteArray? ?: ByteArray(0)

    }

    /**
     * The extractor in port is first updated with the new service state and the configured 5G
     * field settings; the three values are read from it only afterwards, so the update must stay
     * first.
     */
    fun readServiceState(serviceState: ServiceState): ServiceStateDetail {

        (this.port as com.raltatia.sdk.common.measurements.base.g_2).a(
            serviceState,
            (this.host as ConfigRepository).config.telephonyConfig.fiveGConfig.fieldSettings
        )

        val nrState: com.raltatia.sdk.common.measurements.base.g_2? =
            this.port as com.raltatia.sdk.common.measurements.base.g_2?
        val state: Int = serviceState.state
        val asuLevel: Int? =
            if (nrState == null) null else (nrState as com.raltatia.sdk.common.measurements.base.i_2).f
        val level: Int? =
            if (nrState == null) null else (nrState as com.raltatia.sdk.common.measurements.base.i_2).d
        val linkQuality: Int? =
            if (nrState == null) null else (nrState as com.raltatia.sdk.common.measurements.base.i_2).g
        return ServiceStateDetail(
            state,
            asuLevel,
            level,
            linkQuality
        )
    }

    fun isNetworkConnected(): Boolean {

        // hasPermission returns a nullable Boolean, and only an explicit false leaves early. A
        // null result falls through, and the second check's ?: true also treats it as granted.
        if ((port as PermissionHolder).permissionChecker.hasPermission(
                Manifest.permission.ACCESS_NETWORK_STATE
            ) == false
        ) {

            return false

        }

        var activeNetwork: NetworkInfo? = null

        // A null ConnectivityManager in host skips the lookup, so the method reports not connected
        // rather than throwing.
        if (
            ((port as PermissionHolder).permissionChecker.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                ?: true) && host as ConnectivityManager? != null
        ) {

            activeNetwork = (host as ConnectivityManager).getActiveNetworkInfo()

        }

        return activeNetwork != null && activeNetwork.isConnected

    }

    /**
     * The system fills the fresh MemoryInfo in place; a new object is returned on each call.
     */
    fun readMemoryInfo(): ActivityManager.MemoryInfo {

        val memoryInfo = ActivityManager.MemoryInfo()
        (host as ActivityManager).getMemoryInfo(memoryInfo)
        return memoryInfo

    }

    /**
     * Produces {"tests": [...]} with one mapped object per endpoint, in list order; on a
     * JSONException the reporter and exception go to a helper whose returned object is the result.
     */
    fun serializeTests(headLatencyConfig: HttpHeadLatencyConfig): JSONObject {

        return try {

            val testsArray: JSONArray = JSONArray()

            for (test in headLatencyConfig.endpointList) {

                testsArray.put((host as ConfigJsonMapper).headLatencyEndpointToJson(test))

            }

            JSONObject().put("tests", testsArray)

        } catch (exception: JSONException) {

            return kotlin.collections.a_2.z(
                port as CrashReporter?,
                exception
            )

        }

    }


    /**
     * Uses the same keys that parseServerSelectionConfig reads, so its output can be parsed back
     * into an equal TestConfig; a JSONException goes through the same helper as serializeTests.
     */
    fun serializeConfig(config: TestConfig): JSONObject {

        return try {

            JSONObject().apply {

                put("server_selection_latency_threshold", config.serverSelectionLatencyThreshold)

                put("server_selection_latency_threshold_2g", config.serverSelectionLatencyThreshold2g)

                put("server_selection_latency_threshold_2gp", config.serverSelectionLatencyThreshold2gp)

                put("server_selection_latency_threshold_3g", config.serverSelectionLatencyThreshold3g)

                put("server_selection_latency_threshold_3gp", config.serverSelectionLatencyThreshold3gp)

                put("server_selection_latency_threshold_4g", config.serverSelectionLatencyThreshold4g)

                put("server_selection_method", config.serverSelectionMethod)

                put("download_servers", (host as ConfigJsonMapper).listToJson(config.downloadServers))

                put("upload_servers", (host as ConfigJsonMapper).listToJson(config.uploadServers))

                put("latency_servers", (host as ConfigJsonMapper).listToJson(config.latencyServers))

            }

        } catch (tagedit: JSONException) {

            kotlin.collections.a_2.z(
                port as CrashReporter?,
                tagedit
            )
        }

    }


    /**
     * A null input returns the fallback unchanged. A missing "tests" array, or a failure on any
     * element, is reported and also returns the fallback, because the new config is only assigned
     * after the whole loop succeeds. Entries the mapper returns as null are dropped: three entries
     * with one unparseable give a config of two.
     */
    fun parseHeadLatencyConfig(
        input: JSONObject?,
        fallback: HttpHeadLatencyConfig
    ): HttpHeadLatencyConfig? {

        var headLatencyConfig = fallback

        if (input == null) {

            return headLatencyConfig

        }

        try {

            val endpoints: JSONArray = input.getJSONArray("tests")

            var endpointsList: MutableList<HttpHeadLatencyEndpoint> =
                arrayListOf<HttpHeadLatencyEndpoint>()

            val endpointQuantity = endpoints.length()

            for (i in 0 until endpointQuantity) {

                var endpoint: HttpHeadLatencyEndpoint? =
                    (host as ConfigJsonMapper).parseHeadLatencyEndpoint(
                        endpoints.getJSONObject(i)
                    )

                if (endpoint != null) {

                    endpointsList.add(endpoint)

                }

            }

            headLatencyConfig = HttpHeadLatencyConfig(endpointsList)

        } catch (jsonException: JSONException) {

            val message =
                "Can't mapTo() to HttpHeadLatencyConfig for input: $input"

            (port as CrashReporter).report(jsonException, message)

        }

        return headLatencyConfig

    }

    /**
     * Each optional field falls back to its own value in the given config, but "test_servers" is
     * required. For example, {"packet_count":5,"test_servers":[...]} yields packet count 5 and
     * every other scalar from the fallback. Any exception is reported, and the whole fallback is
     * returned.
     */
    fun parseTestConfig(
        jsonElement: JSONObject?,
        serverResponseTestConfig: ServerResponseTestConfig
    ): ServerResponseTestConfig? {


        if (jsonElement == null) {

            return serverResponseTestConfig

        } else try {

            val packetSizeBytes =
                JsonUtils.optIntOrNull("packet_size_bytes", jsonElement) ?: serverResponseTestConfig.packetSizeBytes

            val packetCount = JsonUtils.optIntOrNull(
                "packet_count",
                jsonElement
            ) ?: serverResponseTestConfig.packetCount

            val timeoutMs =
                JsonUtils.optLongOrNull("timeout_ms", jsonElement) ?: serverResponseTestConfig.timeoutMs

            val packetDelayMs =
                JsonUtils.optIntOrNull("packet_delay_ms", jsonElement) ?: serverResponseTestConfig.packetDelayMs

            val testServerDefault =
                JsonUtils.optStringOrNull("test_server_default", jsonElement) ?: serverResponseTestConfig.testServerDefault

            val testServers = jsonElement.getJSONArray("test_servers")

            val testLocations = (host as ConfigJsonMapper).parseLocations(testServers)
            return ServerResponseTestConfig(
                testLocations,
                packetSizeBytes,
                packetCount,
                timeoutMs,
                packetDelayMs,
                testServerDefault
            )
        } catch (ex: Exception) {
            (port as CrashReporter).reportException(ex)
        }

        return serverResponseTestConfig

    }

    /**
     * Parse [jsonElement] to new [TestConfig], using [testConfig] values as a fallback for any missing values.
     */

    fun parseServerSelectionConfig(
        jsonElement: JSONObject?,
        testConfig: TestConfig
    ): TestConfig? {

        // Each threshold and the method fall back per key through optInt and optString; the server
        // lists are replaced only when their key is present.
        var testConfig = testConfig

        if (jsonElement == null) {
            return testConfig
        }
        try {
            val serverSelectionLatencyThreshold = jsonElement.optInt(
                "server_selection_latency_threshold",
                testConfig.serverSelectionLatencyThreshold
            )
            val serverSelectionLatencyThreshold2g = jsonElement.optInt(
                "server_selection_latency_threshold_2g",
                testConfig.serverSelectionLatencyThreshold2g
            )
            val serverSelectionLatencyThreshold2gp = jsonElement.optInt(
                "server_selection_latency_threshold_2gp",
                testConfig.serverSelectionLatencyThreshold2gp
            )
            val serverSelectionLatencyThreshold3g = jsonElement.optInt(
                "server_selection_latency_threshold_3g",
                testConfig.serverSelectionLatencyThreshold3g
            )
            val serverSelectionLatencyThreshold3gp = jsonElement.optInt(
                "server_selection_latency_threshold_3gp",
                testConfig.serverSelectionLatencyThreshold3gp
            )
            val serverSelectionLatencyThreshold4g = jsonElement.optInt(
                "server_selection_latency_threshold_4g",
                testConfig.serverSelectionLatencyThreshold4g
            )
            val serverSelectionMethod = jsonElement.optString(
                "server_selection_method",
                testConfig.serverSelectionMethod
            )
            var downloadServers = testConfig.downloadServers
            // An empty "download_servers" array still replaces the fallback list with an empty
            // one, while a present value that is not an array throws JSONException, and the
            // original config is returned.
            if (jsonElement.has("download_servers")) {
                val downloadServersJson = jsonElement.getJSONArray("download_servers")
                downloadServers = (host as ConfigJsonMapper).parseList(downloadServersJson) as List<app.netconfig.TestServer>
            }
            var uploadServers =
                testConfig.uploadServers
            if (jsonElement.has("upload_servers")) {
                val uploadServersJson = jsonElement.getJSONArray("upload_servers")
                uploadServers = (host as ConfigJsonMapper).parseList(uploadServersJson) as List<app.netconfig.TestServer>
            }
            var latencyServers =
                testConfig.latencyServers
            if (jsonElement.has("latency_servers")) {
                val latencyServersJson = jsonElement.getJSONArray("latency_servers")
                latencyServers = (host as ConfigJsonMapper).parseList(latencyServersJson) as List<app.netconfig.TestServer>
            }
            testConfig = TestConfig(
                serverSelectionLatencyThreshold = serverSelectionLatencyThreshold,
                serverSelectionLatencyThreshold2g = serverSelectionLatencyThreshold2g,
                serverSelectionLatencyThreshold2gp = serverSelectionLatencyThreshold2gp,
                serverSelectionLatencyThreshold3g = serverSelectionLatencyThreshold3g,
                serverSelectionLatencyThreshold3gp = serverSelectionLatencyThreshold3gp,
                serverSelectionLatencyThreshold4g = serverSelectionLatencyThreshold4g,
                serverSelectionMethod = serverSelectionMethod,
                downloadServers = downloadServers,
                uploadServers = uploadServers,
                latencyServers = latencyServers
            )
        } catch (e: JSONException) {
            (port as CrashReporter).reportException(e)
        }
        return testConfig

    }


    /**
     * Expects {"content":{"config":{...}, "lastModifiedAt", "metaId", "config_id", "config_hash",
     * optional "cohort_id"}}. Blank input, including whitespace only, fails before parsing, and
     * any exception from parsing or mapping becomes Failure instead of being thrown.
     */
    fun parseConfig(input: String): ConsentStore {

        if (input.isBlank()) {

            val illegalArgumentException = java.lang.IllegalArgumentException(
                "Cannot construct config from blank string"
            )

            return Failure(illegalArgumentException)

        }

        return try {

            val wrapperJson = JSONObject(input)

            val contentJson = wrapperJson.getJSONObject("content")

            val configJson = contentJson.getJSONObject("config")

            val defaultMeasurementConfig = JobIdFactory.createDefaultConfig()

            val defaultTaskConfig = TaskConfig()

            val defaultTasks = TaskSchedulerDefaults.defaultTasks

            // Defaults for the task scheduler are built fresh for each call and passed to the
            // mapper, which fills whatever configJson leaves out.
            val defaultTaskSchedulerConfig = TaskSchedulerConfig(
                defaultTaskConfig,
                defaultTasks,
                true
            )

            // The mapped measurement config is computed first because the task scheduler mapping
            // below takes it as input.
            val measurementConfig = (host as MeasurementConfigMapper).mapConfig(
                configJson,
                defaultMeasurementConfig,
                true
            )

            val defaultKind = DataUsageLimitsDefaults.DEFAULT

            // These zero limits and the default period are handed to the task scheduler mapper
            // alongside the other defaults.
            val dataUsageLimits = DataUsageLimits(
                mobileLimit = 0,

                wifiLimit = 0,
                limitPeriod = defaultKind
            )


            val taskSchedulerConfig = (port as Holder).mapTaskSchedulerConfig(
                configJson,

                defaultTaskSchedulerConfig,
                measurementConfig,
                dataUsageLimits
            )
            // Missing lastModifiedAt, metaId, config_id or config_hash throws and yields Failure;
            // cohort_id uses optString, so a missing value becomes an empty string.
            val lastModifiedAt = contentJson.getString("lastModifiedAt")
            val metaId = contentJson.getInt("metaId")
            val configId = contentJson.getInt("config_id")
            val configHash = contentJson.getString("config_hash")
            val cohortId = contentJson.optString("cohort_id")

            val mappedConfig =
                MappedConfig(
                    lastModifiedAt,
                    metaId,
                    configId,
                    configHash,
                    cohortId,
                    measurementConfig,
                    taskSchedulerConfig
                )

            Success(mappedConfig)
        } catch (ex: Exception) {

            Failure(ex)

        }
    }


    /**
     * Applies the tag stored for [thread] by [tagThread] and forgets it.
     *
     * @param thread a thread on which measurements will run
     */
    override fun untagThread(thread: Thread) = clearThreadTag(thread)

    /**
     * Restores the tag that tagThread saved for this thread id on the calling thread, then removes
     * the entry. Without a saved entry, or when tagging is unsupported, it does nothing, so
     * repeated calls are harmless.
     */
    fun clearThreadTag(thread: Thread) {
        if ((host as DeviceSdk).supportsTrafficStatsTagging()) {
            synchronized(port as HashMap<Long, Int>) {
                val threadId = thread.id

                val oldTag = (port as HashMap<Long, Int>)[threadId]
                if (null != oldTag) {
                    TrafficStats.setThreadStatsTag(oldTag)
                    (port as HashMap<Long, Int>).remove(threadId)
                }
            }
        }
    }

    /**
     * Returns a version only when the dependency is reported available and the type is EXOPLAYER;
     * every other case gives null.
     */
    fun getDependencyVersion(dependencyType: PlayerType): String?  {


        return if (TimeSource.isDependencyAvailable(
                dependencyType
            )
        ) {

            when (dependencyType) {

                PlayerType.EXOPLAYER -> (port as ServiceProvider).getExoPlayerVersion()

                else -> null

            }

        } else null


    }

    /**
     * The wall-clock time in milliseconds, the clock the task pipeline and the jobs read.
     */
    fun currentTimeMillis(): Long = System.currentTimeMillis()

    companion object {

        // SystemClock.elapsedRealtime counts from boot, including deep sleep, and is not affected
        // by wall-clock changes, unlike currentTimeMillis.
        @JvmStatic
        fun elapsedRealtimeMillis(): Long {

            return SystemClock.elapsedRealtime()

        }

        /**
         * Writes each string as a quoted, escaped JSON string and collects the bytes
         * without the leading quote.
         */
        @JvmStatic
        fun quoteStrings(vararg strings: String): DateTimeRepository  {

            // One shared buffer is reused for all strings; each pass must leave it empty so the
            // next string's bytes start clean.
            return try {

                val result: Array<Bytes?> = arrayOfNulls(strings.size)

                val buffer = ByteQueue()

                for (i in strings.indices) {

                    val string = strings[i]

                    // The table is indexed by character code for codes below 0x80; a null entry
                    // means the character is copied unchanged.
                    val replacements = JsonEscaper.replacementChars

                    buffer.writeByte(34)

                    val length = string.length

                    var last = 0

                    for (index in 0 until length) {

                        val c = string[index]

                        val replacement: String

                        // Non-ASCII characters are copied as they are, except U+2028 and U+2029,
                        // which are escaped because JavaScript treats them as line terminators.
                        if (c < '\u0080') {
                            replacement = replacements[c.code] ?: continue
                        } else if (c == '\u2028') {
                            replacement = "\\u2028"
                        } else if (c == '\u2029') {
                            replacement = "\\u2029"
                        } else {
                            continue
                        }

                        if (last < index) {
                            buffer.writeUtf8Range(last, index, string)
                        }

                        buffer.writeUtf8(replacement)

                        last = index + 1

                    }

                    if (last < length) {
                        buffer.writeUtf8Range(last, length, string)
                    }

                    buffer.writeByte(34)

                    // Drops the leading quote, matching the doc comment; the closing quote stays
                    // in each stored byte sequence.
                    buffer.readByte()

                    // Reads every remaining byte, which also empties the buffer for the next
                    // string.
                    result[i] = buffer.readBytes(buffer.size)

                }

                // The vararg array is cloned, so later changes by a caller passing an array do not
                // alter the stored strings; this uses the (Any?, ByteOptions) constructor.
                DateTimeRepository(
                    strings.clone(), ByteOptions.of(*result))

            } catch (e: IOException) {

                // IOException is checked, so it is rethrown as an unchecked AssertionError and
                // callers need no handler.
                throw AssertionError(e)

            }

        }


    }

    /** VideoTestTask2's live-video checker factory: first the response parser, second the request client. */
    constructor(responseParser: app.parsing.ResponseParser, requestClient: app.requests.RequestClient) {
        // Stored in order: the parser in host, the client in port.
        this.host = responseParser
        this.port = requestClient
    }

    /**
     * first and second are read-only views of host and port for callers that use this as a pair.
     */
    val first: Any? get() = host

    val second: Any? get() = port
}
