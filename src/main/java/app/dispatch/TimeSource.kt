/*
 * Implements many unrelated callback interfaces in one class and routes each call by the integer
 * kind and the untyped target object that the constructors set. Its jobs include filling a ping
 * result grid, turning analytics events into breadcrumb log entries, finishing a swipe-dismiss,
 * applying window insets, fetching and caching remote settings, zipping a log file, and reading
 * one int from telephony objects by replaying their parcel layout. JSON output is built
 * recursively: serializeValue dispatches on the value's type and calls writeCollection and
 * writeMap, which call serializeValue again for each element. Each member casts target to the type
 * it needs, so an instance is only usable for members whose expected type matches the object it
 * was built with; a mismatch fails with ClassCastException.
 */
package app.dispatch

import android.app.Application
import android.content.ContentProvider
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.telephony.CellIdentity
import android.telephony.NetworkRegistrationInfo
import android.telephony.ServiceState
import android.util.Log
import android.view.View

import accessibility.AccessibilityCommand

import analytics.AnalyticsEventReceiver

import androidx.activity.l_2

import binder.BinderRegistry

import breadcrumbs.BreadcrumbSource

import cache.SettingsCache

import callbacks.Callback

import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.navigation.NavigationView

import compat.ExoPlayerVersionChecker
import compat.RegistrationInfoWriter

import crashlogs.BreadcrumbLogger
import crashlogs.CloseUtils
import crashlogs.LogWriteTask

import crashsettings.SettingsController
import crashsettings.SettingsRequest

import database.KeyValueDatabaseHelper

import datausage.DataUsageLimitsRepository

import app.player2.PlayerType as Dependency

import app.monster.MonsterDialog

import encoders.JsonEncoderConfig
import encoders.JsonEncoderContext

import factory.DependencyFactory

import graphics.Insets

import helpers.TaskHelpers

import io.sentry.ILogger
import io.sentry.android.core.b0_2
import io.sentry.JsonObjectWriter
import io.sentry.SentryLevel
import io.sentry.JsonSerializable
import io.sentry.instrumentation.file.SentryFileInputStream
import io.sentry.instrumentation.file.SentryFileWriter
import io.sentry.p1_2
import io.sentry.util.a_2
import io.sentry.vendor.gson.stream.JsonWriter
import io.sentry.ObjectWriter

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.StringWriter
import java.io.Writer
import java.net.InetAddress
import java.net.URI
import java.text.DecimalFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Collections
import java.util.Currency
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicIntegerArray
import java.util.concurrent.atomic.AtomicReference
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

import job.MeasurementJob

import kotlin.math.pow

import listeners.MonsterDialogListener

import log.LogLevelChecker

import logging.LogHelpers

import app.jobs.JobType
import measurement.MeasurementSession

import meteor.test.and.grade.internet.connection.speed.R
import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity
import meteor.test.and.grade.internet.connection.speed.activities.AppPerformanceActivity

import navigation.ScrimInsetsLayout

import org.json.JSONException
import org.json.JSONObject

import ping.PingListener
import ping.PingResult
import ping.PingTask

import platform.DeviceSupport
import platform.ThreadCheck

import preferences.PreferencesManager as Preferences

import results.ProgressResult

import scheduler.JobTask

import settings.SettingsRequestData

import support.DialogClickListener
import support.ReflectiveSerializer

import tasks.Continuation
import tasks.SuccessContinuation
import tasks.Task
import tasks.TaskCompletionSource
import tasks.TaskImpl

import util.InsetsHolder
import util.ParcelSkipper

import viewcompat.OnApplyWindowInsetsListener
import viewcompat.ViewCompat
import viewcompat.ViewCompatApi16
import viewcompat.ViewCompatApi17
import viewcompat.WindowInsetsCompat

/**
 * Multi-purpose callback; [kind] selects which behaviour a member uses and [target] holds its state.
 */
class TimeSource : AccessibilityCommand, Callback, OnApplyWindowInsetsListener, AnalyticsEventReceiver,
    BreadcrumbSource, Continuation, SuccessContinuation, PingListener, MonsterDialogListener {

    /**
     * Selector read only by then, fetchSettings, showMonsterDialog and onApplyWindowInsets; each
     * constructor fixes it, and other members ignore it.
     */
    @JvmField
    var kind: Int = 0

    /**
     * Object each member casts to its own expected type; attachLogger overwrites it, so attaching
     * a logger replaces whatever a constructor stored.
     */
    @JvmField
    var target: Any? = null

    /**
     * Leaves target null, so only members that never read target work on this instance until
     * attachLogger sets one.
     */
    constructor() {
        kind = 8
    }

    constructor(dependencyFactory: DependencyFactory) {
        kind = 21
        target = dependencyFactory
    }

    constructor(context: Application) {
        kind = 17
        target = context
    }

    constructor(exoPlayerVersionChecker: ExoPlayerVersionChecker) {
        kind = 16
        target = exoPlayerVersionChecker
    }

    constructor(binderRegistry: BinderRegistry) {
        kind = 22
        target = binderRegistry
    }

    constructor(keyValueDatabaseHelper: KeyValueDatabaseHelper) {
        kind = 20
        target = keyValueDatabaseHelper
    }

    /**
     * Generic form with no checks: the caller must pair a kind with a target of the type the
     * invoked member casts to.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    constructor(dataUsageLimitsRepository: DataUsageLimitsRepository) {
        kind = 23
        target = dataUsageLimitsRepository
    }

    /**
     * Wraps the given looper in a Handler under kind 26, the same kind the two-int constructor
     * uses for the main looper.
     */
    constructor(looper: Looper) {
        kind = 26
        target = Handler(looper)
    }

    /**
     * This ReflectiveSerializer is what the fallback branch of serializeValue requires as target.
     */
    constructor(maxDepth: Int) {
        kind = 25
        target = ReflectiveSerializer(maxDepth, 8)
    }

    /**
     * The second parameter is ignored; kind alone picks the target, and any kind other than 26 or
     * 27 gets a formatter with exactly three fraction digits, so 1.5 formats as "1.500".
     */
    constructor(kind: Int, unused: Int) {
        this.kind = kind
        target = when (kind) {
            26 -> Handler(Looper.getMainLooper())
            27 -> b0_2(p1_2.h)
            else -> DecimalFormat("0.000")
        }
    }

    /**
     * Delegates to the generic constructor with kind 1.
     */
    constructor(group: MaterialButtonToggleGroup) : this(group, 1)

    /**
     * Target stays null here, so slideOutView needs a SwipeDismissBehavior stored in target
     * separately. Each clamp keeps its value within 0..1, so 0.1 and 0.6 pass through unchanged,
     * and e is set to 0, which slideOutView reads as the direction.
     */
    constructor(behavior: SwipeDismissBehavior<*>) {
        kind = 6
        behavior.g = Math.min(Math.max(0.0f, 0.1f), 1.0f)
        behavior.h = Math.min(Math.max(0.0f, 0.6f), 1.0f)
        behavior.e = 0
    }

    /**
     * Stores the logger that onNamedEvent later reads from target.
     */
    override fun attachLogger(logger: BreadcrumbLogger) {
        target = logger
        Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)
    }

    override fun onCallback() {
    }

    /**
     * Reverses the caller's list in place, then stores each value into the task's flat results
     * array and releases the waiter through the latch once all are written. Because of the
     * reversal, when two results map to the same cell, the one that came first in the original
     * list is written last and wins.
     */
    override fun applyPingResults(results: ArrayList<*>) {
        results.size
        results.toString()
        ThreadCheck.verify()
        Collections.reverse(results)
        for (r in results as ArrayList<PingResult>) {
            val responseIdx = r.column
            // Row-major index into the flat array: with 4 columns, row 2 and column 1 give 2*4+1 =
            // 9.
            val i =
                (target as PingTask).config.columns * r.row + responseIdx
            (target as PingTask).results[i] = r.value
        }
        (target as PingTask).latch.countDown()
    }

    /**
     * Forwards the error together with a snapshot of the task's state taken at failure time.
     */
    override fun onPingError(e: Exception) {
        e.toString()
        val pingTask = target as PingTask
        pingTask.errorHandler.onError(e, pingTask.snapshot())
    }

    override fun resolveNull(task: Task): Any? {
        return null
    }

    /**
     * Both branches call fetchSettings, which makes its own kind check, so kind 10 still gets the
     * immediate true result from there.
     */
    @Throws(JSONException::class)
    override fun then(value: Any?): TaskImpl {
        when (kind) {
            10 -> return fetchSettings()
            else -> return fetchSettings()
        }
    }

    /**
     * With no logger attached the event is dropped silently; a serialization failure is logged as
     * a warning, and nothing is written.
     */
    override fun onNamedEvent(bundle: Bundle, eventName: String) {
        val logger = target as BreadcrumbLogger?
        if (logger != null) {
            try {
                // For event "ev" with bundle {x=1} the message becomes
                // $A$:{"name":"ev","parameters":{"x":1}}.
                val message = "\$A\$:" + bundleToJson(bundle, eventName)
                val core = logger.core
                // Timestamp is measured in milliseconds since the core's start time, not
                // wall-clock time.
                val timestamp = System.currentTimeMillis() - core.startTime
                val controller = core.controller
                val writeTask = LogWriteTask(controller, timestamp, message)
                // The write is handed to the controller's worker instead of being done on the
                // caller's thread.
                controller.worker.submit(writeTask)
            } catch (ex: JSONException) {
                LogHelpers.logWarning(
                    "FirebaseCrashlytics",
                    "Unable to serialize Firebase Analytics event to breadcrumb.",
                    null
                )
            }
        }
    }

    /**
     * Acts only when the behavior's s check passes for the view: moves the view a full width
     * sideways, hides it, notifies the dismiss listener if one is set, and returns true; otherwise
     * returns false and leaves the view untouched.
     */
    override fun slideOutView(view: View): Boolean {
        if ((target as SwipeDismissBehavior<*>).s(view)) {

            val isRtl = ViewCompatApi17.getLayoutDirection(view) ==
            View.LAYOUT_DIRECTION_RTL
            val direction = (target as SwipeDismissBehavior<*>).e

            // direction 0 swipes towards the end, 1 towards the start
            val offset: Int = if ((direction == 0
            && isRtl) || (direction == 1 && !isRtl)) {
                -view.width
            } else {
                // Example: direction 0 in a left-to-right layout gives +width, moving the view
                // right; the same direction in right-to-left gives -width.
                view.width
            }

            ViewCompat.offsetLeftAndRight(view, offset)
            view.alpha = 0.0f

            val listener =
                    (target as SwipeDismissBehavior<*>).b
            listener?.onDismiss(view)

            return true
        }
        return false
    }

    companion object {

        /**
         * Copies the input into one entry named by the file's bare name, using a 1024-byte buffer,
         * until read returns 0 or less. Neither the input nor the zip stream is closed here; the
         * caller owns both.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun writeZipEntry(stream: ZipOutputStream, file: File, input: SentryFileInputStream) {
            val buf = ByteArray(2.0.pow(10.0).toInt())
            var len: Int
            stream.putNextEntry(ZipEntry(file.name))
            while (input.read(buf).also { len = it } > 0) {
                stream.write(buf, 0, len)
            }
            stream.closeEntry()
        }

        /**
         * Writes the registration info into a fresh parcel, rewinds it, and consumes values in the
         * exact order they were written, returning the first int after them. The result is only
         * right while this read sequence matches the written layout; a mismatch yields a wrong int
         * or an exception, which propagates to the caller.
         */
        @JvmStatic
        fun parseRegistrationInfo(regInfo: NetworkRegistrationInfo): Int? {
            val parcel = Parcel.obtain()
            RegistrationInfoWriter.writeToParcel(regInfo, parcel)
            parcel.setDataPosition(0)

            // skip the values written before the wanted one
            parcel.readInt()
            parcel.readInt()
            parcel.readInt()
            parcel.readInt()
            parcel.readInt()
            parcel.readInt()
            parcel.readInt()
            
            // These skip calls advance past the values that precede the wanted int; their results
            // are discarded.
            ParcelSkipper.skip(parcel)
            
            l_2.o(parcel, ArrayList<Any?>(), Int::class.javaObjectType.classLoader)
            
            l_2.n(parcel, CellIdentity::class.java.classLoader, CellIdentity::class.java)
            
            l_2.m(parcel, Any::class.java.classLoader)
            
            l_2.m(parcel, Any::class.java.classLoader)
                
            return parcel.readInt()
        }

        /**
         * Returns null for a null state. Any exception while replaying the parcel is swallowed and
         * yields null. Once result has been read, a failure in the trailing reads does not discard
         * it.
         */
        @JvmStatic
        fun parseServiceState(state: ServiceState?): Int? {
            var result: Int? = null
            if (state == null) return null
            try {
                val parcel = Parcel.obtain()
                state.writeToParcel(parcel, 1)
                parcel.setDataPosition(0)

                // skip the values written before the registration info list
                parcel.readInt()
                parcel.readInt()
                parcel.readString()
                parcel.readString()
                parcel.readString()
                parcel.readInt()
                parcel.readInt()
                parcel.readInt()
                parcel.readInt()
                parcel.readInt()
                parcel.readInt()
                parcel.readInt()
                parcel.readInt()
                parcel.readInt()
                parcel.readInt()
                
                // readList appends the parsed entries into the list obtained from state, holding
                // that list's lock while it does.
                val regList = state.networkRegistrationInfoList 
                synchronized(regList) {
                    parcel.readList(regList, NetworkRegistrationInfo::class.java.classLoader)
                }
                
                parcel.readInt()
                
                parcel.createIntArray()
                
                // The wanted value; every read after it only advances the parcel.
                result = parcel.readInt()
                
                parcel.readString()
                
                parcel.readString()
                
                ParcelSkipper.skip(parcel)
                
                ParcelSkipper.skip(parcel)
            } catch (e: Exception) {
            }
            return result
        }

        /**
         * Same replay as parseRegistrationInfo, except that androidQPlus consumes one more int
         * before the rest. This lets readDataRegistrationValue read the same bytes under either
         * layout.
         */
        @JvmStatic
        fun parseRegistrationInfoWithFlag(regInfo: NetworkRegistrationInfo, androidQPlus: Boolean): Int? {
            val parcel = Parcel.obtain()
            RegistrationInfoWriter.writeToParcel(regInfo, parcel)
            parcel.setDataPosition(0)

            // skip the values written before the wanted one; the flag adds one more int
            parcel.readInt()
            parcel.readInt()
            parcel.readInt()
            
            if (androidQPlus) {
                parcel.readInt()
            }
            
            parcel.readInt()
            parcel.readInt()
            parcel.readInt()
            
            ParcelSkipper.skip(parcel)
            parcel.readList(ArrayList<Any?>(), Int::class.javaObjectType.classLoader)
            
            parcel.readParcelable<Parcelable>(CellIdentity::class.java.classLoader)
            parcel.readParcelable<Parcelable>(Any::class.java.classLoader)
            parcel.readParcelable<Parcelable>(Any::class.java.classLoader)
                
            val result = parcel.readInt()
            
            parcel.readString()
            return result
        }

        /**
         * Class.forName loads and initializes the named class. Only ClassNotFoundException and
         * NoClassDefFoundError turn into false; other errors, such as a failing static
         * initializer, propagate.
         */
        @JvmStatic
        fun isDependencyAvailable(dependency: Dependency): Boolean {
            var available = false
            try {
                Class.forName(dependency.className)
                available = true
            } catch (e: ClassNotFoundException) {
                "ClassNotFoundException, Dependency is missing: " + dependency.className
            } catch (e: NoClassDefFoundError) {
                "NoClassDefFoundError, Dependency is missing: " + dependency.className
            }
            return available
        }

        @JvmStatic
        fun computePercent(l1: Long, l2: Long, l3: Long, h: JobTask) {
            val l: Long = l1 * 100 / l2
        }

        /**
         * Copies every bundle entry into a parameters object next to the event name. With the
         * platform's org.json, putting a null value removes the key, so null bundle entries, or a
         * null eventName, are absent from the output.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun bundleToJson(bundle: Bundle, eventName: String?): String {
            val eventBlob = JSONObject()
            val paramsBlob = JSONObject()
            for (paramName in bundle.keySet()) {
                paramsBlob.put(paramName, bundle[paramName])
            }
            eventBlob.put("name", eventName)
            eventBlob.put("parameters", paramsBlob)
            return eventBlob.toString()
        }

    }

    /**
     * Kind 10 returns a task completed with true and makes no request. Any other kind fetches
     * settings over the network, caches and publishes them, and always returns a task completed
     * with null, so callers learn about success only through the settings task. Only IOException
     * from the request is caught; other exceptions propagate.
     */
    @Throws(JSONException::class)
    fun fetchSettings(): TaskImpl {
        when (kind) {
            10 ->
                return TaskHelpers.completedTask(true)
            else -> {
                val controller = target as SettingsController
                val settingsSpi = controller.settingsSpi as SettingsRequest
                val requestData = controller.requestData as SettingsRequestData
                var cachedSettingsResponse: SentryFileWriter? = null
                var r: JSONObject?
                try {
                    val queryParams = SettingsRequest.buildQueryParams(requestData)
                    val url = settingsSpi.url as String
                    val httpRequest = SettingsRequest(url, queryParams)
                    (httpRequest.extra as MutableMap<Any?, Any?>)["User-Agent"] = "Crashlytics Android SDK/18.2.3"
                    (httpRequest.extra as MutableMap<Any?, Any?>)["X-CRASHLYTICS-DEVELOPER-TOKEN"] =
                            "470fa2b4ae81cd56ecbcda9735803434cec591fa"
                    // The request carries the two fixed headers plus whatever applyHeaders adds
                    // from requestData.
                    SettingsRequest.applyHeaders(httpRequest, requestData)
                    (settingsSpi.extra as LogLevelChecker).canLog(3)
                    val logger = settingsSpi.extra as LogLevelChecker
                    queryParams.toString()
                    logger.canLog(2)
                    r = settingsSpi.handleResponse(httpRequest.execute())
                } catch (e: IOException) {
                    if ((settingsSpi.extra as LogLevelChecker).canLog(6)) {
                        LogHelpers.logError(
                                "FirebaseCrashlytics",
                                "Settings request failed.",
                                e
                        )
                    }
                    // A failed request leaves r null, which skips caching and publishing and
                    // leaves the pending settings task incomplete.
                    r = null
                }
                if (r != null) {
                    val fetchedSettings = ((target as SettingsController).settingsParser as KeyValueDatabaseHelper)
                            .parseSettings(r)
                    val settingsCache = (target as SettingsController).settingsCache as SettingsCache
                    val cacheExpirationTimestamp = fetchedSettings.expiresAtMillis
                    Log.isLoggable("FirebaseCrashlytics", 2)

                    try {
                        // The expiry computed by the parser is stored in the JSON before it is
                        // written, so the cached copy carries its own expiry time.
                        r.put("expires_at", cacheExpirationTimestamp)
                        cachedSettingsResponse = SentryFileWriter(settingsCache.settingsFile())
                        cachedSettingsResponse.write(r.toString())
                        cachedSettingsResponse.flush()
                    } catch (e3: Exception) {
                        LogHelpers.logError(
                                "FirebaseCrashlytics",
                                "Failed to cache settings",
                                e3
                        )
                    } finally {
                        // Runs whether writing succeeded or failed, so a failed cache write still
                        // attempts to close the writer and still goes on to publish the settings.
                        CloseUtils.closeOrLog(cachedSettingsResponse, "Failed to close settings writer.")
                    }

                    r.toString()
                    Log.isLoggable("FirebaseCrashlytics", 3)
                    val installId = ((target as SettingsController).requestData as SettingsRequestData).instanceId
                    val editor: SharedPreferences.Editor =
                            ((target as SettingsController).context as Context).getSharedPreferences(
                                    "com.google.firebase.crashlytics", 0
                            ).edit()
                    // apply() saves the instance id asynchronously, so the call does not block on
                    // disk.
                    editor.putString("existing_instance_identifier", installId)
                    editor.apply()
                    ((target as SettingsController).settings as AtomicReference<Any?>).set(fetchedSettings)
                    val pendingTask =
                            ((target as SettingsController).settingsTask as AtomicReference<*>).get() as TaskCompletionSource
                    val appData = fetchedSettings.appData
                    // The existing pending source is completed first so anyone already waiting
                    // receives appData.
                    pendingTask.trySetResult(appData)
                    // A new source that is already completed replaces the old one, so later
                    // readers of settingsTask get the new appData at once.
                    val fetchDeferredCopy = TaskCompletionSource()
                    fetchDeferredCopy.trySetResult(appData)
                    ((target as SettingsController).settingsTask as AtomicReference<Any?>).set(fetchDeferredCopy)
                }
                return TaskHelpers.completedTask(null)
            }
        }
    }

    /**
     * Creates a zip of the logs that will be sent to the MLVIS endpoint. If one already exists,
     * it just updates it.
     * @param mlvisFile the file that we need to upload to MLVIS
     * @return the zip file
     * @throws IOException
     */
    @Throws(IOException::class)
    fun zipMlvisFile(mlvisFile: File): File {
        // Needs an Application as target. The zip lives at filesDir/logs/mlvis.zip. A missing logs
        // folder makes FileOutputStream throw IOException.
        val logsFolderPath = (target as Application).filesDir.absolutePath + "/logs/"
        val zipFile = File(logsFolderPath + "mlvis.zip")
        if (!zipFile.exists()) {
            val mlvisInput = TaskHelpers.wrapInput(FileInputStream(mlvisFile), mlvisFile)
            val out = ZipOutputStream(LogHelpers.wrapOutput(FileOutputStream(zipFile), zipFile))
            writeZipEntry(out, mlvisFile, mlvisInput)
            mlvisInput.close()
            out.close()
        } else { // zip already exists, must update it
            // Update path: the old zip is renamed to a temp file, and each kept entry is copied
            // into a fresh zip. The given file is then appended, so it replaces any older entry
            // with the same name. Example: an old zip with a.log and m.txt, updated with m.txt,
            // becomes a.log followed by the new m.txt.
            val zipTempFile = File(logsFolderPath + "temp-mlvis.zip")
            if (zipTempFile.exists()) {
                zipTempFile.delete()
            }
            zipFile.renameTo(zipTempFile)
            val bufferSize = 2.0.pow(10.0).toInt()
            val buf = ByteArray(bufferSize)
            var entry: ZipEntry?
            val zipFileInput =
                    ZipInputStream(TaskHelpers.wrapInput(FileInputStream(zipTempFile), zipTempFile))
            val zipFileOutput = ZipOutputStream(LogHelpers.wrapOutput(FileOutputStream(zipFile), zipFile))
            entry = zipFileInput.nextEntry
            while (entry != null) {
                var len = 0
                val fileName = entry.name
                val isNotmlvisFile = mlvisFile.name != fileName
                // Entries whose compressed size reads as 0 are dropped. An unknown size reads as
                // -1, so such entries are still copied.
                if (entry.compressedSize != 0L && isNotmlvisFile) {
                    zipFileOutput.putNextEntry(ZipEntry(fileName))
                    // Each read returns data of the current entry only and ends at that entry's
                    // end.
                    while (zipFileInput.read(buf).also { len = it } > 0) {
                        zipFileOutput.write(buf, 0, len)
                    }
                    zipFileOutput.closeEntry()
                }
                // An error while advancing stops the copy, keeping the entries copied so far
                // before the new file is appended.
                entry = try {
                    zipFileInput.nextEntry
                } catch (e: Exception) {
                    break
                }
            }
            val mlvisInput = TaskHelpers.wrapInput(FileInputStream(mlvisFile), mlvisFile)
            writeZipEntry(zipFileOutput, mlvisFile, mlvisInput)
            mlvisInput.close()
            zipFileInput.close()
            zipFileOutput.close()
            zipTempFile.delete()
        }
        return zipFile
    }

    /**
     * Enforced only on API 26 through 28: there the calling package must equal the provider's own
     * package, and a null caller is rejected too. Other API levels pass without checks. The
     * non-null assertion throws if the provider has no context.
     */
    fun checkGrantUriPermission(provider: ContentProvider) {
        val sdkInt = Build.VERSION.SDK_INT
        if (sdkInt >= 26 && sdkInt <= 28) {
            val callingPackage = provider.callingPackage
            val packageName = provider.context!!.packageName
            if (callingPackage == null || callingPackage != packageName) {
                throw SecurityException("Provider does not allow for granting of Uri permissions")
            }
            return
        }
    }

    /**
     * An IOException is swallowed, so the result may be partial JSON, or empty if the failure came
     * before anything was written.
     */
    fun serializeToString(entity: Any?): String {
        val writer = StringWriter()
        try {
            writeObject(entity, writer)
        } catch (e: IOException) {

        }
        return writer.toString()
    }

    @Throws(IOException::class)
    fun writeObject(o: Any?, writer: Writer) {
        val config = target as JsonEncoderConfig
        val context = JsonEncoderContext(
            writer, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues)
        context.add(o)
        context.close()
        context.jsonWriter.flush()
    }

    /**
     * Returns null for a null state or when no entry matches. The loop stops at the first matching
     * entry whether or not parsing succeeds, so later matching entries are never tried. Example:
     * domain 3 has bit 2 set and is read, while domain 1 is skipped.
     */
    fun readDataRegistrationValue(state: ServiceState?): Int? {
        var result: Int? = null
        if (state == null) {
            return null
        }
        for (info in state.networkRegistrationInfoList) {
            // only the packet-switched registration on the WWAN transport is read
            if (info.transportType != 1 || (info.domain and 2) == 0) {
                continue
            }
            try {
                result = parseRegistrationInfoWithFlag(info, false)
            } catch (e: Exception) {
                // Target is cast to DeviceSupport only on this failure path; the retry reads the
                // layout with the extra int.
                if ((target as DeviceSupport).isExtendedParcelSupported()) {
                    try {
                        result = parseRegistrationInfoWithFlag(info, true)
                    } catch (e1: Exception) {
                    }
                }
            }
            break
        }
        return result
    }

    /**
     * True when every job's dependencies are loadable, and also for an empty job list. Only VIDEO
     * jobs need a dependency, EXOPLAYER. Any other job name returns true for that job from inside
     * the when, ending the lambda early.
     */
    fun checkTaskDependencies(task: JobTask): Boolean {
        return (task.jobs as List<MeasurementJob>).all { ad ->
            val dependencies = when (ad.jobName()) {
                JobType.VIDEO.name -> listOf(Dependency.EXOPLAYER)
                else -> return@all true
            }
            dependencies.all { dependency ->
                isDependencyAvailable(dependency)
            }
        }
    }

    override fun showMonsterDialog() {
        when (kind) {
            // The chooser's dialog is created once and reused. The delayed scroll is posted after
            // 2000 ms only while the preference is false.
            28 -> {
                val chooser = target as AppChooserActivity
                if (chooser.monsterDialog == null) {
                    chooser.monsterDialog = MonsterDialog(chooser.monsterView)
                }
                Preferences.getInstance()
                if (!Preferences.getBoolean("pref_monster_dialog_app_chooser")) {
                    val activity = target as AppChooserActivity
                    activity.handler.postDelayed(activity.scrollRunnable, 2000L)
                }
            }
            else -> {
                (target as AppPerformanceActivity).infoDialog = MonsterDialog((target as AppPerformanceActivity).dialogHelper)
                (target as AppPerformanceActivity).infoDialog
                        .setButton((target as AppPerformanceActivity).getString(R.string.got_it), DialogClickListener(this, 7))
                (target as AppPerformanceActivity).infoDialog
                        .show(
                            0,
                            (target as AppPerformanceActivity).getString(R.string.monster_dialog_appperformance_title),
                            (target as AppPerformanceActivity).getString(R.string.monster_dialog_appperformance_message)
                        )
            }
        }
    }

    /**
     * A null payload is ignored. Progress is built and reported only while the session is running,
     * and nothing is reported when the session has no callback.
     */
    override fun onPingProgress(loadedResult: PingResult?) {
        "onPingProgress() with payload: $loadedResult"
        val ascAnalytics = (target as PingTask).progressForwarder
        if (loadedResult == null) {
            return
        }
        val pastWatchedAnalytics = ascAnalytics.session
        if (pastWatchedAnalytics.isRunning) {
            val data: ProgressResult = MeasurementSession
                    .buildProgress(pastWatchedAnalytics, false, loadedResult)
            pastWatchedAnalytics.callback?.report(
                    pastWatchedAnalytics.taskId,
                    data
            )
        }
    }

    /**
     * Writes one value of any type as JSON through the Sentry object writer. Nested collections,
     * arrays, maps and reflectively converted objects return here for each element, so nesting is
     * handled by recursion.
     */
    @Throws(IOException::class)
    fun serializeValue(
            future: ObjectWriter,
            logger: ILogger,
            bean: Any?
    ) {
        // Branch order matters. Char is written as a string, and JsonSerializable types serialize themselves
        // before the Collection and Map checks could catch them.
        if (bean == null) {
            ((future as JsonObjectWriter).c as JsonWriter).d0()
        } else if (bean is Char) {
            (future as JsonObjectWriter).d(bean.toString())
        } else if (bean is String) {
            (future as JsonObjectWriter).d(
                    bean
            )
        } else if (bean is Boolean) {
            (future as JsonObjectWriter).i(bean)
        } else if (bean is Number) {
            (future as JsonObjectWriter).b(bean)
        } else if (bean is Date) {
            // A date that fails to format is logged at ERROR and written through the same d0 call
            // as null, so the output stays well-formed.
            try {
                val dateValue = LogHelpers.formatDate(
                        bean
                )
                (future as JsonObjectWriter).d(dateValue)
            } catch (e: Exception) {
                logger.m(SentryLevel.ERROR, "Error when serializing Date", e)
                ((future as JsonObjectWriter).c as JsonWriter).d0()
            }
        } else if (bean is TimeZone) {
            try {
                val timeZoneId = bean.id
                (future as JsonObjectWriter).d(timeZoneId)
            } catch (e: Exception) {
                logger.m(SentryLevel.ERROR, "Error when serializing TimeZone", e)
                ((future as JsonObjectWriter).c as JsonWriter).d0()
            }
        } else if (bean is JsonSerializable) {
            bean.serialize(future, logger)
        } else if (bean is Collection<*>) {
            writeCollection(future, logger, bean)
        } else if (bean.javaClass.isArray) {
            writeCollection(future, logger, (bean as Array<*>).asList())
        } else if (bean is Map<*, *>) {
            writeMap(future, logger, bean)
        } else if (bean is Locale) {
            (future as JsonObjectWriter).d(bean.toString())
        } else if (bean is AtomicIntegerArray) {
            // Copies the current values one at a time into a list, so the array is written as a
            // JSON array such as [1,2,3].
            val length = bean.length()
            val tmpList = ArrayList<Any?>(length)
            for (i in 0 until length) {
                tmpList.add(bean.get(i))
            }
            writeCollection(future, logger, tmpList)
        } else if (bean is AtomicBoolean) {
            (future as JsonObjectWriter).i(bean.get())
        } else if (bean is URI) {
            (future as JsonObjectWriter).d(bean.toString())
        } else if (bean is InetAddress) {
            (future as JsonObjectWriter).d(bean.toString())
        } else if (bean is UUID) {
            (future as JsonObjectWriter).d(bean.toString())
        } else if (bean is Currency) {
            (future as JsonObjectWriter).d(bean.toString())
        } else if (bean is Calendar) {
            // A Calendar is converted by a_2.a into a map and written as a JSON object.
            writeMap(future, logger, a_2.a(bean))
        } else if (bean.javaClass.isEnum) {
            (future as JsonObjectWriter).d(bean.toString())
        } else {
            // Requires a ReflectiveSerializer as target. A different target raises
            // ClassCastException inside this try, which is caught like any serialization failure
            // and written as "[OBJECT]". The converted value is fed back through serializeValue.
            try {
                val value = (target as ReflectiveSerializer).serialize(
                        logger, bean)
                serializeValue(future, logger, value)
            } catch (t: Exception) {
                logger.m(SentryLevel.ERROR, "Failed serializing unknown object.", t)
                (future as JsonObjectWriter).d(
                        "[OBJECT]")
            }
        }
    }

    override fun onApplyWindowInsets(
            view: View,
            windowInsetsCompat: WindowInsetsCompat
    ): WindowInsetsCompat {
        when (kind) {
            // Kind 3 treats target as both a ScrimInsetsLayout and a NavigationView, so the target
            // must be an instance of both. The insets are stored in a rectangle, created lazily,
            // and then consumed, so children do not receive them again.
            3 -> {
                val layout = target as ScrimInsetsLayout
                if (layout.insets == null) {
                    layout.insets = Rect()
                }
                (target as ScrimInsetsLayout).insets.set(
                        windowInsetsCompat.getSystemWindowInsetLeft(),
                        windowInsetsCompat.getSystemWindowInsetTop(),
                        windowInsetsCompat.getSystemWindowInsetRight(),
                        windowInsetsCompat.getSystemWindowInsetBottom()
                )
                val presenter = (target as NavigationView).v
                val top = windowInsetsCompat.getSystemWindowInsetTop()
                // The menu's top padding changes only when the top inset changes. With a top inset
                // of 63, an empty header and the view behind the status bar, the padding becomes
                // 63; with header children, it becomes 0.
                if (presenter.paddingTopDefault != top) {
                    presenter.paddingTopDefault = top
                    val topPadding =
                        if (presenter.headerLayout.childCount == 0 && presenter.isBehindStatusBar) presenter.paddingTopDefault else 0
                    val menuView = presenter.menuView
                    menuView.setPadding(0, topPadding, 0, menuView.paddingBottom)
                }
                val menuView = presenter.menuView
                // The menu's bottom padding always follows the bottom inset, whether or not the
                // top inset changed.
                menuView.setPadding(0, menuView.paddingTop, 0, windowInsetsCompat.getSystemWindowInsetBottom())
                ViewCompat.dispatchApplyWindowInsets(presenter.headerLayout, windowInsetsCompat)
                val impl = windowInsetsCompat.impl
                (target as ScrimInsetsLayout).setWillNotDraw(
                        impl.getSystemWindowInsets().equals(Insets.NONE) || (target as ScrimInsetsLayout).insetForeground == null
                )
                // Drawing is skipped when there are no insets or no foreground to draw, and a
                // redraw is scheduled on the next animation frame.
                ViewCompatApi16.postInvalidateOnAnimation(target as ScrimInsetsLayout)
                return impl.consumeSystemWindowInsets()
            }
            else -> {
                (target as InsetsHolder).insetBottom = windowInsetsCompat.getSystemWindowInsetBottom()
                (target as InsetsHolder).insetLeft = windowInsetsCompat.getSystemWindowInsetLeft()
                (target as InsetsHolder).insetRight = windowInsetsCompat.getSystemWindowInsetRight()
                (target as InsetsHolder).applyInsets()
                // Other kinds copy only the bottom, left and right insets to the holder and return
                // the insets unconsumed, so children still receive them.
                return windowInsetsCompat
            }
        }
    }

    /**
     * Opens an array on the underlying JsonWriter by hand, serializes each item recursively, then
     * closes it with r. The push onto stack and the closing call must stay paired; an exception
     * from an item leaves the array open.
     */
    @Throws(IOException::class)
    fun writeCollection(
            writer: ObjectWriter,
            logger: ILogger,
            collection: Collection<*>
    ) {
        val objectWriter = writer as JsonObjectWriter
        val jsonWriter = objectWriter.c as JsonWriter
        // opens a JSON array on the underlying writer
        jsonWriter.g0()
        jsonWriter.a()
        val stackSize = jsonWriter.p
        val stack = jsonWriter.o
        // When stack is full it is doubled before the push: a stackSize of 32 with 32 slots grows
        // it to 64.
        if (stackSize == stack.size) {
            jsonWriter.o = Arrays.copyOf(stack, stackSize * 2)
        }
        jsonWriter.o[jsonWriter.p++] = 1
        jsonWriter.c.write(91)
        for (item in collection) {
            serializeValue(writer, logger, item)
        }
        (objectWriter.c as JsonWriter).r(1, 2, ']')
    }

    /**
     * Only String keys are written; other keys and their values are skipped silently, so {"a":1,
     * 2:"b"} becomes {"a":1}. The g and f calls around the loop must stay paired.
     */
    @Throws(IOException::class)
    fun writeMap(
            writer: ObjectWriter,
            logger: ILogger,
            map: Map<*, *>
    ) {
        val objectWriter = writer as JsonObjectWriter
        objectWriter.g()
        for (k in map.keys) {
            if (k is String) {
                objectWriter.h(k)
                serializeValue(objectWriter, logger, map[k])
            }
        }
        objectWriter.f()
    }
}
