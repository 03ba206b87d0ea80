/*
 * Keeps several unrelated helpers in one holder whose six untyped fields are cast to whatever each
 * method needs, so a method works only on an instance built by the matching constructor. One group
 * decides whether this app may run the embedded SDK. It does this from installed broadcast
 * receivers and shared preferences, and records which SDK id is running. Another registers and
 * unregisters trigger receivers under a lock on the receiver repository. A third schedules, copies
 * and finishes tasks across two pipelines and a task repository. The rest builds event and battery
 * payloads with required-field checks and produces AppCompat-style tint lists, button colors,
 * rating bar layers and color filters.
 */
package app.runner

import android.app.ActivityManager
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Process
import android.widget.Button
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.raltatia.sdk.data.receiver.DataCollectorReceiver

import androidx.core.graphics.ColorUtils as ColorBlend
import app.core2.JobIdFactory
import app.crypto.Cryptor
import device.DeviceSdk
import deviceinfo.BatteryPayload
import event.EncodedPayload
import event.EventPayload
import execution.ExecutionChecker
import mapper.ScheduleConfigMapper
import app.sdk.AlarmScheduler
import app.sdk.ExecutorTaskScheduler
import receiver.IntentFilterProvider
import registration.ReceiverRegistration
import registry.BroadcastReceiverRepository
import repository.TaskRepository
import androidx.appcompat.content.res.AppCompatResources as ResourceColors
import sdkinsdk.SdkPreferenceRepository
import util.BundleUtils
import taskmodel.LongRunningPipeline
import taskmodel.Task
import taskmodel.TaskState
import traffic.NetworkTrafficRepository
import core.BaseTrigger

import java.util.concurrent.atomic.AtomicBoolean

import meteor.test.and.grade.internet.connection.speed.R

/**
 * The six fields are reused by each constructor for a different purpose.
 */
class ViewHolder {
    /**
     * Holds the Application (first and third constructors), the short scheduler (second), the
     * first card (fourth), or a drawable id array (fifth); the payload builders read it as the
     * transport name or a Double.
     */
    @JvmField
    var context: Any? = null
    /**
     * Holds the ActivityManager, the long scheduler, the receiver factory, the first button, or
     * the drawable ids tinted with colorControlNormal.
     */
    @JvmField
    var activityManager: Any? = null
    /**
     * Holds the SDK preference repository, the long-running pipeline, the receiver repository
     * (also used as the lock object), the first text, or a drawable id array.
     */
    @JvmField
    var sdkPreferencesRepository: Any? = null
    /**
     * Holds the Cryptor that decrypts the package names, the execution checker, the
     * trigger-to-receiver mapper, the second card, or a drawable id array.
     */
    @JvmField
    var cryptor: Any? = null
    /**
     * Holds the task repository, the list of common receiver registrations, or the second text; it
     * also caches the decrypted secondary package name and holds the drawable ids tinted with
     * abc_tint_default.
     */
    @JvmField
    var taskRepository: Any? = null
    /**
     * Holds the network traffic repository, the DeviceSdk, the metadata map, or the second button;
     * it also caches the decrypted primary package name and holds the checkable button drawable
     * ids.
     */
    @JvmField
    var networkTrafficRepository: Any? = null

    /**
     * Builds the holder for canRunSdkInTheApp2, isMainProcess and the preference helpers;
     * taskRepository and networkTrafficRepository start null so the package name getters can fill
     * them lazily.
     */
    constructor(context: Application, activityManager: ActivityManager, sdkInSdkPreferencesRepository: SdkPreferenceRepository, cryptor: Cryptor) {
        this.context = context
        this.activityManager = activityManager
        this.sdkPreferencesRepository = sdkInSdkPreferencesRepository
        this.cryptor = cryptor
    }

    /**
     * Builds the holder for onTaskFinished and copyTaskForLongRunning, where context and
     * activityManager are both cast to LongRunningPipeline and scheduled or unscheduled in turn.
     */
    constructor(shortPipeline: ExecutorTaskScheduler, longPipeline: AlarmScheduler, longRunningPipeline: LongRunningPipeline, executionChecker: ExecutionChecker, taskRepository: TaskRepository, networkTrafficRepository: NetworkTrafficRepository) {
        this.context = shortPipeline
        this.activityManager = longPipeline
        this.sdkPreferencesRepository = longRunningPipeline
        this.cryptor = executionChecker
        this.taskRepository = taskRepository
        this.networkTrafficRepository = networkTrafficRepository
    }

    /**
     * Builds the holder for receiver registration; commonReceivers must hold ReceiverRegistration
     * items, because unregisterAllReceivers casts each one.
     */
    constructor(context: Application, broadcastReceiverFactory: JobIdFactory, broadcastReceiverRepository: BroadcastReceiverRepository, receiverTypeMapper: ScheduleConfigMapper, commonReceivers: List<*>, deviceSdk: DeviceSdk) {
        this.context = context
        this.activityManager = broadcastReceiverFactory
        this.sdkPreferencesRepository = broadcastReceiverRepository
        this.cryptor = receiverTypeMapper
        this.taskRepository = commonReceivers
        this.networkTrafficRepository = deviceSdk
    }

    /** The first card of the two-card holder (stored in context), as the card's radius step reads it. */
    val cardView: Any?
        get() = context

    /**
     * Stores two cards with their buttons and texts, in the field order the cardView getter and
     * its callers expect.
     */
    constructor(firstCard: CardView, firstButton: Button, firstText: TextView, secondCard: CardView, secondText: TextView, secondButton: Button) {
        this.context = firstCard
        this.activityManager = firstButton
        this.sdkPreferencesRepository = firstText
        this.cryptor = secondCard
        this.taskRepository = secondText
        this.networkTrafficRepository = secondButton
    }

    /**
     * getTintList casts activityManager, taskRepository and networkTrafficRepository to IntArray,
     * so it needs an instance built here with a variant other than 1 or 2.
     */
    constructor(variant: Int) {
        // Variants 1 and 2 keep all fields empty; any other one holds the tinted drawable lists.
        if (variant != 1 && variant != 2) {
            context = intArrayOf(
                R.drawable.abc_textfield_search_default_mtrl_alpha,
                R.drawable.abc_textfield_default_mtrl_alpha, R.drawable.abc_ab_share_pack_mtrl_alpha
            )
            activityManager = intArrayOf(
                R.drawable.abc_ic_commit_search_api_mtrl_alpha, R.drawable.abc_seekbar_tick_mark_material,
                R.drawable.abc_ic_menu_share_mtrl_alpha, R.drawable.abc_ic_menu_copy_mtrl_am_alpha,
                R.drawable.abc_ic_menu_cut_mtrl_alpha, R.drawable.abc_ic_menu_selectall_mtrl_alpha,
                R.drawable.abc_ic_menu_paste_mtrl_am_alpha
            )
            sdkPreferencesRepository = intArrayOf(
                R.drawable.abc_textfield_activated_mtrl_alpha,
                R.drawable.abc_textfield_search_activated_mtrl_alpha,
                R.drawable.abc_cab_background_top_mtrl_alpha, R.drawable.abc_text_cursor_material,
                R.drawable.abc_text_select_handle_left_mtrl, R.drawable.abc_text_select_handle_middle_mtrl,
                R.drawable.abc_text_select_handle_right_mtrl
            )
            cryptor = intArrayOf(
                R.drawable.abc_popup_background_mtrl_mult, R.drawable.abc_cab_background_internal_bg,
                R.drawable.abc_menu_hardkey_panel_mtrl_mult
            )
            taskRepository = intArrayOf(R.drawable.abc_tab_indicator_material, R.drawable.abc_textfield_search_material)
            networkTrafficRepository = intArrayOf(
                R.drawable.abc_btn_check_material, R.drawable.abc_btn_radio_material,
                R.drawable.abc_btn_check_material_anim, R.drawable.abc_btn_radio_material_anim
            )
        }
    }

    /**
     * Needs networkTrafficRepository to already hold a mutable string map; a null field throws
     * IllegalStateException, and a repeated key overwrites the earlier value.
     */
    fun putMetadata(key: String, value: String) {
        @Suppress("UNCHECKED_CAST")
        val autoMetadata = networkTrafficRepository as MutableMap<String, String>?
            ?: throw IllegalStateException("Property \"autoMetadata\" has not been set")
        autoMetadata[key] = value
    }

    fun buildEventPayload(): EventPayload {
        // Collects every missing required name into one string, so a single exception reports them
        // all, e.g. " eventMillis autoMetadata" when those two are null; activityManager is never
        // checked and may stay null.
        var missingProperties = if ((context as String?) == null) " transportName" else ""
        if ((sdkPreferencesRepository as EncodedPayload?) == null) {
            missingProperties += " encodedPayload"
        }
        if ((cryptor as Long?) == null) {
            missingProperties += " eventMillis"
        }
        if ((taskRepository as Long?) == null) {
            missingProperties += " uptimeMillis"
        }
        if ((networkTrafficRepository as Map<*, *>?) == null) {
            missingProperties += " autoMetadata"
        }
        if (missingProperties.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missingProperties")
        }

        // Reached only when the five checked fields are set; each cast still throws if a field
        // holds a value of another type.
        return EventPayload(
            context as String?,
            activityManager as Int?,
            sdkPreferencesRepository as EncodedPayload?,
            cryptor as Long?,
            taskRepository as Long?,
            networkTrafficRepository as Map<*, *>?
        )
    }

    fun buildBatteryPayload(): BatteryPayload {
        // Same collect-then-throw pattern as buildEventPayload; here context (a Double) is the
        // only field left unchecked.
        var missingProperties = if ((activityManager as Int?) == null) " batteryVelocity" else ""
        if ((sdkPreferencesRepository as Boolean?) == null) {
            missingProperties += " proximityOn"
        }
        if ((cryptor as Int?) == null) {
            missingProperties += " orientation"
        }
        if ((taskRepository as Long?) == null) {
            missingProperties += " ramUsed"
        }
        if ((networkTrafficRepository as Long?) == null) {
            missingProperties += " diskUsed"
        }
        if (missingProperties.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$missingProperties")
        }

        return BatteryPayload(
            context as Double?,
            activityManager as Int?,
            sdkPreferencesRepository as Boolean?,
            cryptor as Int?,
            taskRepository as Long?,
            networkTrafficRepository as Long?
        )
    }

    /**
     * Returns true if this application can run the SDK.
     */
    fun canRunSdkInTheApp2(): Boolean {
        // These calls fill the cached package name fields before the later checks, which call the
        // getters again and read the cache.
        getSecondaryPackageName()
        getPrimaryPackageName()
        // The current app's package name; the later checks compare it by substring containment,
        // not equality.
        val packageName = (context as Context).applicationContext.packageName
        var canRunSdk = true
        var canRunSdkInTheApp: Boolean

        // If either decrypted name is blank, for example because decryption failed, the method
        // returns false without touching preferences.
        if (getSecondaryPackageName().isNotBlank() && getPrimaryPackageName().isNotBlank()) {
            // An app whose package contains the secondary name skips the receiver scan and goes
            // straight to the priority checks.
            if (!packageName.contains(getSecondaryPackageName())) {
                val collectorActions = setOf("com.runningsdk.action.IS_DATA_COLLECTOR")

                // Asks the package manager for every receiver that answers the collector action,
                // gathering their package names in a LinkedHashSet so each package appears once.
                val packageNameList = collectorActions.flatMapTo(LinkedHashSet()) { action ->
                    val intent = Intent(action, null as Uri?)
                    (context as Context).packageManager.queryBroadcastReceivers(intent, 0)
                        .filterNotNull()
                        .map { it.activityInfo.packageName }
                }.toList()

                val otherPackageNames = ArrayList<String>()

                var secondaryPackageFound = false
                var primaryPackageFound = false

                // The inner packageName is the receiver's package and shadows the outer one. A
                // package that contains both names counts as secondary, because that branch is
                // tested first.
                packageNameList.forEach { packageName ->
                    when {
                        packageName.contains(getSecondaryPackageName()) -> secondaryPackageFound = true
                        packageName.contains(getPrimaryPackageName()) -> primaryPackageFound = true
                        else -> otherPackageNames.add(packageName)
                    }
                }

                // Sorting makes every app that runs this check pick the same winner, e.g. packages
                // "b.app" and "a.app" sort to "a.app" first, so "b.app" gets false.
                otherPackageNames.sort()

                canRunSdkInTheApp = when {
                    secondaryPackageFound -> {
                        // No other application may run the SDK when the secondary package is installed.
                        false
                    }
                    packageName.contains(getPrimaryPackageName()) -> {
                        // The primary package is always allowed to run the SDK.
                        true
                    }
                    primaryPackageFound -> {
                        // No other application may run the SDK when the primary package is installed.
                        false
                    }
                    else -> {
                        // The package name that is allowed to run the SDK is the first one in the sorted list.
                        val packageNameAllowedToRunSdk = otherPackageNames.firstOrNull()
                        "package name allowed to run the SDK: $packageNameAllowedToRunSdk"
                        "Current package name: $packageName"
                        // An empty list of other packages lets the current app run.
                        packageNameAllowedToRunSdk == null || packageName == packageNameAllowedToRunSdk
                    }
                }
            } else {
                canRunSdkInTheApp = true
            }
        } else {
            canRunSdkInTheApp = false
        }

        // Passing the package check is not enough; the stored SDK priority and running state can
        // still turn the result to false.
        if (canRunSdkInTheApp) {
            val repository = sdkPreferencesRepository as SdkPreferenceRepository
            // The priority list is one comma-separated preference string, e.g. "16,3" becomes the
            // list 16, 3.
            val sdkPriorityList = repository.sharedPreferences().getString("sdkPriorityList", null)
                ?.split(",")?.toList()
            "canRunSdkInTheApp() sdkPriorityList:$sdkPriorityList"
            // Takes the priority path only when both lists are non-empty; otherwise the else
            // branch claims the running slot unless another SDK holds it.
            if (!sdkPriorityList.isNullOrEmpty() && repository.sdkIdListInTheApp() != null &&
                repository.sdkIdListInTheApp()?.isEmpty() != true
            ) {
                // Both the priority list and the list of SDKs in the app are known.
                addSdkToAppList()

                val sdkIdListSetInTheApp = repository.sdkIdListInTheApp()
                // Picks the first priority entry present in the app's SDK list, e.g. priority
                // "3,16" with app list 3, 16 gives "3", so this SDK does not win.
                val highestSdkIdSetInTheApp = if (sdkIdListSetInTheApp == null || sdkIdListSetInTheApp.isNotEmpty()) {
                    sdkPriorityList.firstOrNull { sdkIdListSetInTheApp != null && sdkIdListSetInTheApp.contains(it) }
                } else {
                    sdkPriorityList.first()
                }

                repository.runningSdkId()

                // Winning stores id 16 as running and stamps the time that isHighPriorityRetryDue
                // measures the retry delay from.
                if (highestSdkIdSetInTheApp == "16") {
                    // Mark this sdk as running
                    BundleUtils.putString(repository.sharedPreferences(), "runningSdkId", "16")
                    repository.sharedPreferences().edit()
                        .putLong("highPrioritySdkLastInitTime", System.currentTimeMillis())
                        ?.commit()
                } else if (repository.runningSdkId() == "16") {
                    // This SDK was marked running but no longer has top priority, so it frees the
                    // slot and reports false.
                    resetRunningSdk()
                    canRunSdk = false
                } else if (isHighPriorityRetryDue()) {
                    // One day has passed since the high priority SDK was set, try once again
                    resetRunningSdk()
                    // Clearing the stored app list makes the next call rebuild it through
                    // addSdkToAppList; canRunSdk stays true on this pass.
                    BundleUtils.putString(repository.sharedPreferences(), "sdkInTheAppList", null)
                } else {
                    canRunSdk = false
                }
            } else {
                addSdkToAppList()

                repository.runningSdkId()
                // Claims the slot when nothing is running or this SDK already holds it.
                if (repository.runningSdkId() == null || repository.runningSdkId() == "16") {
                    // Mark this sdk as running
                    BundleUtils.putString(repository.sharedPreferences(), "runningSdkId", "16")
                    repository.sharedPreferences().edit()
                        .putLong("highPrioritySdkLastInitTime", System.currentTimeMillis())
                        ?.commit()
                } else if (isHighPriorityRetryDue()) {
                    // One day has passed since the high priority SDK was set, try once again
                    resetRunningSdk()
                    BundleUtils.putString(repository.sharedPreferences(), "sdkInTheAppList", null)
                } else {
                    // Another sdk is running
                    canRunSdk = false
                }
            }
            // Combines the package-level result with the preference-level outcome.
            canRunSdkInTheApp = canRunSdk
        }

        return canRunSdkInTheApp
    }

    // Decrypted once and cached in the field.
    fun getPrimaryPackageName(): String {
        // A null cache triggers decryption; a failure stores null again, so the next call retries
        // and this one returns an empty string.
        if ((networkTrafficRepository as String?) == null) {
            networkTrafficRepository = try {
                (cryptor as Cryptor).decryptApiKey("pf0jhNQg6y2b2FSGxKknMwOxhO5W0THJngWA2wV6Jbvd7BBCzAR4zEpOXtjL9zMh9DZtpF0qPDDke9p0MFcCHA]==")
            } catch (e: Exception) {
                null
            }
        }
        return (networkTrafficRepository as String?) ?: ""
    }

    // Decrypted once and cached in the field.
    fun getSecondaryPackageName(): String {
        // Same lazy decrypt-and-cache pattern as the primary name, stored in taskRepository
        // instead.
        if ((taskRepository as String?) == null) {
            taskRepository = try {
                (cryptor as Cryptor).decryptApiKey("GBq21CU8VlQ+rn00Bi6K6fWIzQ1OHT7Li5H+rbY7m7D45vmi/GDFkWslu3zAzOzD")
            } catch (e: Exception) {
                null
            }
        }
        return (taskRepository as String?) ?: ""
    }

    /**
     * Resolves a tint in a fixed order: named drawables first, then the three id arrays, then the
     * seekbar thumb; any other id returns null.
     */
    fun getTintList(context: Context, resId: Int): ColorStateList? {
        if (resId == R.drawable.abc_edit_text_material) {
            return ResourceColors.getColorStateList(context, R.color.abc_tint_edittext)
        }
        if (resId == R.drawable.abc_switch_track_mtrl_alpha) {
            return ResourceColors.getColorStateList(context, R.color.abc_tint_switch_track)
        }
        // The three states are checked in array order, so disabled wins over checked, and the
        // empty set catches everything else.
        if (resId == R.drawable.abc_switch_thumb_material) {
            val states = arrayOfNulls<IntArray>(3)
            val colors = IntArray(3)
            val thumbColors = ThemeColors.getAttrColorStateList(context, R.attr.colorSwitchThumbNormal)
            // A stateful thumb color supplies its own disabled color; otherwise a disabled variant
            // is derived from the attribute.
            if (thumbColors != null && thumbColors.isStateful) {
                states[0] = ThemeColors.DISABLED_STATE_SET
                colors[0] = thumbColors.getColorForState(states[0], 0)
                states[1] = ThemeColors.CHECKED_STATE_SET
                colors[1] = ThemeColors.getAttrColor(context, R.attr.colorControlActivated)
                states[2] = ThemeColors.EMPTY_STATE_SET
                colors[2] = thumbColors.defaultColor
            } else {
                states[0] = ThemeColors.DISABLED_STATE_SET
                colors[0] = ThemeColors.getDisabledAttrColor(context, R.attr.colorSwitchThumbNormal)
                states[1] = ThemeColors.CHECKED_STATE_SET
                colors[1] = ThemeColors.getAttrColor(context, R.attr.colorControlActivated)
                states[2] = ThemeColors.EMPTY_STATE_SET
                colors[2] = ThemeColors.getAttrColor(context, R.attr.colorSwitchThumbNormal)
            }
            return ColorStateList(states, colors)
        }
        if (resId == R.drawable.abc_btn_default_mtrl_shape) {
            return createButtonColorStateList(context, ThemeColors.getAttrColor(context, R.attr.colorButtonNormal))
        }
        if (resId == R.drawable.abc_btn_borderless_material) {
            return createButtonColorStateList(context, 0)
        }
        if (resId == R.drawable.abc_btn_colored_material) {
            return createButtonColorStateList(context, ThemeColors.getAttrColor(context, R.attr.colorAccent))
        }
        // The two spinner drawables skip the array lookups and fall through to abc_tint_spinner
        // below.
        if (resId != R.drawable.abc_spinner_mtrl_am_alpha && resId != R.drawable.abc_spinner_textfield_background_material) {
            if (arrayContains(resId, activityManager as IntArray)) {
                return ThemeColors.getAttrColorStateList(context, R.attr.colorControlNormal)
            }
            if (arrayContains(resId, taskRepository as IntArray)) {
                return ResourceColors.getColorStateList(context, R.color.abc_tint_default)
            }
            if (arrayContains(resId, networkTrafficRepository as IntArray)) {
                return ResourceColors.getColorStateList(context, R.color.abc_tint_btn_checkable)
            }
            if (resId == R.drawable.abc_seekbar_thumb_material) {
                return ResourceColors.getColorStateList(context, R.color.abc_tint_seek_thumb)
            }
            return null
        }
        return ResourceColors.getColorStateList(context, R.color.abc_tint_spinner)
    }

    /**
     * Finds the entry for this process id and compares its name with the application's default
     * process name; a null or unmatched process list gives false.
     */
    fun isMainProcess(): Boolean {
        val currentProcessName = (activityManager as ActivityManager).runningAppProcesses?.firstOrNull {
            it.pid == Process.myPid()
        }?.processName
        val processName = (context as Context).applicationContext.applicationInfo.processName
        return currentProcessName == processName
    }

    /**
     * Needs networkTrafficRepository to hold a DeviceSdk and the receiver to implement
     * IntentFilterProvider, or the casts throw.
     */
    fun registerReceiver2(receiver: BroadcastReceiver) {
        "Register " + receiver::class.java.name
        val filterProvider = receiver as IntentFilterProvider
        if ((networkTrafficRepository as DeviceSdk).supportsReceiverExportFlags()) {
            // Only DataCollectorReceiver instances are registered as exported, so other apps can
            // reach them; every other receiver is registered not exported.
            val exportReceiver =
                if (receiver is DataCollectorReceiver) Context.RECEIVER_EXPORTED else Context.RECEIVER_NOT_EXPORTED
            // An IllegalArgumentException during registration is caught, so that receiver stays
            // unregistered and no error reaches the caller.
            try {
                androidx.core.content.ContextCompat.registerReceiver((context as Context).applicationContext, receiver, filterProvider.intentFilter(), exportReceiver)
            } catch (e: IllegalArgumentException) {
                "Error registering " + receiver::class.java.name
                e.toString()
            }
        } else {
            try {
                (context as Context).applicationContext.registerReceiver(receiver, filterProvider.intentFilter())
            } catch (e: IllegalArgumentException) {
                "Error registering " + receiver::class.java.name
                e.toString()
            }
        }
    }

    /**
     * The receiver repository doubles as the lock, shared with unregisterTrigger and
     * unregisterAllReceivers, so lookup, creation and storage happen as one step.
     */
    fun registerTrigger(trigger: BaseTrigger) {
        val receiverRepository = sdkPreferencesRepository as BroadcastReceiverRepository
        synchronized(receiverRepository) {
            val triggerType = trigger.triggerType()
            val receiverType = (cryptor as ScheduleConfigMapper).toReceiverType(triggerType)
            receiverType.toString()
            triggerType.toString()
            // A trigger type the mapper cannot map to a receiver type is ignored.
            if (receiverType != null) {
                val existingReceiver = receiverRepository.getReceiver(receiverType)
                // In case of more than one trigger we don't create new receivers and we will just reuse the existing one.
                val create = existingReceiver != null
                val receiver =
                    existingReceiver ?: (activityManager as JobIdFactory).createReceiver(receiverType)
                // Despite its name, create is true when a receiver already exists; registration
                // happens only when the factory just built a new one, so several triggers share
                // one registration.
                if (!create) {
                    "Register receiver - " + receiver::class.java.simpleName
                    receiverRepository.putReceiver(receiverType, receiver)
                    registerReceiver2(receiver)
                }
            }
        }
    }

    /**
     * Returns true when another sdk is marked as running and a day has passed since the last high priority initialisation.
     */
    fun isHighPriorityRetryDue(): Boolean {
        // Example: a last init time of 1,000,000 ms makes a retry due only once the clock passes
        // 87,400,000 ms, since 86400000 ms is 24 hours.
        val repository = sdkPreferencesRepository as SdkPreferenceRepository
        val runningSdkId = repository.runningSdkId()
        // With no running id, or when this SDK's id 16 is the one running, no retry is due
        // whatever the time.
        return !runningSdkId.isNullOrEmpty() && repository.runningSdkId() != "16" &&
                System.currentTimeMillis() > repository.sharedPreferences().getLong("highPrioritySdkLastInitTime", 0L) + 86400000
    }

    /**
     * Resets to null the key that tracks the sdkId currently running and clears the last high priority initialisation time.
     */
    fun resetRunningSdk() {
        // Zeroing the timestamp makes a later isHighPriorityRetryDue measure the day from the
        // epoch, so it is due at once if another id is marked running.
        val repository = sdkPreferencesRepository as SdkPreferenceRepository
        BundleUtils.putString(repository.sharedPreferences(), "runningSdkId", null)
        repository.sharedPreferences().edit().putLong("highPrioritySdkLastInitTime", 0L)?.commit()
    }

    /**
     * Needs an instance from the second constructor: the task is unscheduled from both pipelines
     * before any long-running checks.
     */
    fun onTaskFinished(task: Task) {
        task.name()
        (context as LongRunningPipeline).unschedule(task)
        (activityManager as LongRunningPipeline).unschedule(task)
        // Intensive tasks clear the shared running flag so that other intensive work can start.
        if (task.intensiveWork) {
            task.name() + " Stop intensive work"
            ((networkTrafficRepository as NetworkTrafficRepository).intensiveWorkRunning as AtomicBoolean).set(false)
        }
        if (task.schedule.isLongRunning()) {
            // The task is still in the repository at this point, so a count of exactly 1 means it
            // is the last long-running task; this relies on removeTask running afterwards.
            val isLastLongRunningTask = (taskRepository as TaskRepository).tasks().count {
                it.schedule.isLongRunning()
            } == 1
            task.name()
            // Only the last long-running task stops the long-running pipeline; others leave it
            // running for the remaining tasks.
            if (isLastLongRunningTask) {
                task.name() + " Is last long running task. Stop service."
                (sdkPreferencesRepository as LongRunningPipeline).unschedule(task)
            }
        } else {
            task.name() + " is NOT long running. Ignore long running service."
        }
        (taskRepository as TaskRepository).removeTask(task)
    }

    /**
     * Holds the same repository lock as the trigger methods while it walks the stored
     * registrations; the registrations themselves are not removed from the list.
     */
    fun unregisterAllReceivers() {
        synchronized(sdkPreferencesRepository as BroadcastReceiverRepository) {
            (taskRepository as List<*>).forEach { registration ->
                unregisterReceiver2((registration as ReceiverRegistration).receiver)
            }
        }
    }

    /**
     * Android throws IllegalArgumentException for a receiver that is not registered; it is caught,
     * so repeated or stray unregisters are harmless.
     */
    fun unregisterReceiver2(receiver: BroadcastReceiver) {
        "Unregister " + receiver::class.java.name
        try {
            (context as Context).applicationContext.unregisterReceiver(receiver)
            "******** Unregister " + receiver::class.java.name
        } catch (e: IllegalArgumentException) {
            "Error unregistering " + receiver::class.java.name
            e.toString()
        }
    }

    /**
     * Removes the receiver from the repository before unregistering it, under the shared lock; an
     * unknown trigger type or a missing receiver does nothing.
     */
    fun unregisterTrigger(trigger: BaseTrigger) {
        val receiverRepository = sdkPreferencesRepository as BroadcastReceiverRepository
        synchronized(receiverRepository) {
            val receiverType = (cryptor as ScheduleConfigMapper).toReceiverType(trigger.triggerType())
            if (receiverType != null) {
                val receiver = receiverRepository.getReceiver(receiverType)
                if (receiver != null) {
                    receiverRepository.removeReceiver(receiverType)
                    unregisterReceiver2(receiver)
                } else {
                    trigger.triggerType().toString()
                }
            }
        }
    }

    /**
     * Copies the task twice, forcing state READY on each, then saves the second copy and schedules
     * it on both pipelines; the returned task is that saved copy.
     */
    fun copyTaskForLongRunning(task: Task): Task {
        task.name()
        val copiedTask = Task.copy(task, 0L, null, null, null, null, null, null, false, null, 1073610751)
        copiedTask.state = TaskState.READY
        val requestCodeLongRunningTask =
            Task.copy(copiedTask, 0L, null, null, null, null, null, TaskState.READY, false, null, 1073709055)
        (taskRepository as TaskRepository).saveTask(requestCodeLongRunningTask, false)
        (context as LongRunningPipeline).schedule(requestCodeLongRunningTask)
        (activityManager as LongRunningPipeline).schedule(requestCodeLongRunningTask)
        return requestCodeLongRunningTask
    }

    /**
     * Makes sure this SDK's id 16 is listed in the app's stored SDK list, e.g. a stored 3, 7 is
     * saved as "3,7,16".
     */
    fun addSdkToAppList() {
        var sdkIdListInTheApp = (sdkPreferencesRepository as SdkPreferenceRepository).sdkIdListInTheApp()

        if (sdkIdListInTheApp != null) {
            "sdkIdListInTheApp: ${sdkIdListInTheApp.joinToString { it }}"
        }
        if (sdkIdListInTheApp == null) {
            sdkIdListInTheApp = mutableListOf()
        }

        // Checks if the value provided is included in the list
        if (!sdkIdListInTheApp.contains("16")) {
            // The list is written back only when 16 was missing, so repeated calls do not grow it.
            sdkIdListInTheApp.add("16")
            val repository = sdkPreferencesRepository as SdkPreferenceRepository
            // The saving must be in a single string, so we join all items separated with comma.
            val newSdkIdListInTheApp = sdkIdListInTheApp.joinToString(",")
            BundleUtils.putString(repository.sharedPreferences(), "sdkInTheAppList", newSdkIdListInTheApp)
        }
    }

    /**
     * Stateless helpers for tints and drawables that need no holder instance.
     */
    companion object {
        @JvmStatic
        fun arrayContains(value: Int, array: IntArray): Boolean {
            // A linear scan, fine for the short id arrays used here; an empty array returns false.
            for (item in array) {
                if (item == value) {
                    return true
                }
            }
            return false
        }

        /**
         * ColorStateList picks the first matching state, so disabled sits first and the empty set,
         * mapped to the base color, comes last as the fallback.
         */
        @JvmStatic
        fun createButtonColorStateList(context: Context, baseColor: Int): ColorStateList {
            val states = arrayOfNulls<IntArray>(4)
            val highlightColor = ThemeColors.getAttrColor(context, R.attr.colorControlHighlight)
            val disabledColor = ThemeColors.getDisabledAttrColor(context, R.attr.colorButtonNormal)
            states[0] = ThemeColors.DISABLED_STATE_SET
            states[1] = ThemeColors.PRESSED_STATE_SET
            // Overlays the highlight on the base color; pressed and focused get the same blend.
            val pressedColor = ColorBlend.compositeColors(highlightColor, baseColor)
            states[2] = ThemeColors.FOCUSED_STATE_SET
            val focusedColor = ColorBlend.compositeColors(highlightColor, baseColor)
            states[3] = ThemeColors.EMPTY_STATE_SET
            val colors = intArrayOf(disabledColor, pressedColor, focusedColor, baseColor)
            return ColorStateList(states, colors)
        }

        /**
         * Builds a three-layer rating drawable whose layer ids ProgressBar uses to find the
         * background, secondary progress and progress parts.
         */
        @JvmStatic
        fun createRatingBarDrawable(manager: DrawableManager, context: Context, dimenRes: Int): LayerDrawable {
            val size = context.resources.getDimensionPixelSize(dimenRes)
            val star = manager.getDrawable(context, R.drawable.abc_star_black_48dp)
            val halfStar = manager.getDrawable(context, R.drawable.abc_star_half_black_48dp)
            val background: BitmapDrawable
            val progress: BitmapDrawable
            // A star that is already a bitmap of exactly the requested size is reused; otherwise
            // it is drawn into a new size by size ARGB_8888 bitmap.
            if (star is BitmapDrawable && star.intrinsicWidth == size && star.intrinsicHeight == size) {
                background = star
                progress = BitmapDrawable(background.bitmap)
            } else {
                val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                star.setBounds(0, 0, size, size)
                star.draw(canvas)
                background = BitmapDrawable(bitmap)
                progress = BitmapDrawable(bitmap)
            }
            // Horizontal repeat lets one star bitmap fill the width of the progress layer as a row
            // of stars.
            progress.tileModeX = Shader.TileMode.REPEAT
            val secondaryProgress: BitmapDrawable
            if (halfStar is BitmapDrawable && halfStar.intrinsicWidth == size && halfStar.intrinsicHeight == size) {
                secondaryProgress = halfStar
            } else {
                val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                halfStar.setBounds(0, 0, size, size)
                halfStar.draw(canvas)
                secondaryProgress = BitmapDrawable(bitmap)
            }
            // Layer order sets drawing order: background first, then the half stars, then the
            // full-star progress on top.
            val layerDrawable = LayerDrawable(arrayOf<Drawable>(background, secondaryProgress, progress))
            layerDrawable.setId(0, android.R.id.background)
            layerDrawable.setId(1, android.R.id.secondaryProgress)
            layerDrawable.setId(2, android.R.id.progress)
            return layerDrawable
        }

        @JvmStatic
        fun setPorterDuffColorFilter(drawable: Drawable, color: Int, mode: PorterDuff.Mode?) {
            @Suppress("UNUSED_VARIABLE")
            val stateSet = DrawableStates.STATE_SET
            // mutate gives this drawable its own state, so the filter does not spread to other
            // drawables loaded from the same resource; a null mode falls back to the default mode.
            drawable.mutate().colorFilter =
                TintFilters.getPorterDuffColorFilter(color, mode ?: TintFilters.DEFAULT_MODE)
        }
    }
}
