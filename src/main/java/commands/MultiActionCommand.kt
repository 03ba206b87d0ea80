/*
 * Switches on an integer to initialise, reschedule, start or stop the SDK, using collaborators
 * fetched from the service locator. Initialisation builds a legacy migrator and task mapper once
 * and caches them on the locator. It runs a one-time legacy database migration guarded by a stored
 * flag, then initialises RatingListener only when consent is given and a secret is stored.
 * Starting collection queues a location refresh, starts views, notifies listeners and reschedules
 * tasks. Stopping clears the last location, tears down tasks, alarms, receivers, views and
 * connection monitoring, then notifies listeners.
 */
package commands

import android.database.sqlite.SQLiteException
import app.config.ConfigStorage
import bootstrap.RatingListener
import database.SqliteStore
import locator.SdkHolder
import locator.ServiceLocator
import mapping.TaskMapper
import app.legacy.LegacyMigrator
import repository.ConnectionRepositoryImpl
import repository.KeyValueRepository
import repository.LocationCache
import repository.LocationCacheTask
import app.sdk.Command
import app.util3.Holder
import trigger.TriggerCategory
import util.BundleUtils

/**
 * Runs one of several SDK actions selected by [actionType]: 0 initialises the SDK,
 * 1 reschedules tasks, 2 starts data collection and any other value stops it.
 */
class MultiActionCommand(
    val serviceLocator: ServiceLocator,
    val actionType: Int
) : Command {

    /**
     * Runs the start steps in order, ending with both task managers rescheduling.
     */
    private fun startCollection() {
        val config = serviceLocator.configRepository().config
        val locationCache = serviceLocator.locationRepository() as LocationCache
        // The location task is submitted to the cache's own executor rather than run inline, so
        // this method does not wait for it.
        locationCache.executor.execute(LocationCacheTask(locationCache, 0))
        val viewHolder = serviceLocator.viewHolder()
        // Holding viewHolder.lock across the loop serialises it with any other code that
        // synchronises on that lock.
        synchronized(viewHolder.lock) {
            for (entry in viewHolder.entries) {
                // Entries with apiLevel 23 or higher start only when the environment reports
                // permissions. For example, an apiLevel 23 entry without permissions is skipped,
                // while an apiLevel 22 entry always starts.
                if (entry.apiLevel >= 23) {
                    if (SdkHolder.instance.environment().hasPermissions()) {
                        viewHolder.start(entry.id)
                    }
                } else {
                    viewHolder.start(entry.id)
                }
            }
        }
        for (listener in serviceLocator.sdkStateListeners()) {
            listener.onSdkStarted()
        }
        // taskManager2 reschedules against the config read at the top of this method, before the
        // other task manager runs its own staleness check.
        serviceLocator.taskManager2().rescheduleAll(config)
        val taskManager = serviceLocator.taskManager()
        val configRepository = taskManager.configRepository
        // When the config is not up to date, the "back" timestamp is reset to -1 before
        // rescheduleAll, so rescheduling sees the reset value.
        if (!configRepository.isUpToDate()) {
            configRepository.serviceLocator.keyValueRepository().putTimestamp(-1L, "back")
        }
        taskManager.rescheduleAll()
    }

    override fun run() {
        when (actionType) {
            0 -> {
                val currentServiceLocator = serviceLocator
                // Action 0 does nothing at all unless the environment is enabled.
                if (currentServiceLocator.environment().enabled) {
                    // The migrator is built once and cached in _databaseMigrator, and later runs
                    // reuse it.
                    if (currentServiceLocator._databaseMigrator == null) {
                        // The legacy store reads through the database helper of the locator held
                        // by the legacy module, so legacy key-values and holder rows come from
                        // that database rather than the current one.
                        val legacyHelper = (currentServiceLocator.legacyModule().serviceLocator as ServiceLocator)
                            .databaseHelper()
                        val legacyStore = SqliteStore(legacyHelper)
                        val legacyKeyValueRepository =
                            KeyValueRepository(legacyStore, currentServiceLocator.keyValueTable())
                        // The task mapper is created lazily and cached the same way. The elvis
                        // throws below raise lateinit-style errors if a field is still null.
                        if (currentServiceLocator._taskMapper == null) {
                            currentServiceLocator._taskMapper = TaskMapper(currentServiceLocator)
                        }
                        val taskMapper = currentServiceLocator._taskMapper
                            ?: throw UninitializedPropertyAccessException(
                                "lateinit property _taskMapper has not been initialized"
                            )
                        val legacyHolder = Holder(legacyStore, taskMapper, currentServiceLocator.holderTable())
                        currentServiceLocator._databaseMigrator = LegacyMigrator(
                            legacyHolder,
                            currentServiceLocator.taskRepository(),
                            legacyKeyValueRepository,
                            currentServiceLocator.keyValueRepository(),
                            currentServiceLocator.sdkPreferenceRepository(),
                            currentServiceLocator.databaseHelper()
                        )
                    }

                    val databaseMigrator = currentServiceLocator._databaseMigrator
                        ?: throw UninitializedPropertyAccessException(
                            "lateinit property _databaseMigrator has not been initialized"
                        )
                    val context = currentServiceLocator.getApplication().applicationContext
                    val databaseHelper = databaseMigrator.databaseHelper
                    val databasePath = context.getDatabasePath(databaseHelper.databaseName)
                    // Migration is attempted only when the migrator's database file exists and its
                    // name differs from the literal. Otherwise control goes straight to the
                    // consent check.
                    if (databasePath.exists() && databaseHelper.databaseName != "raltatia-database") {
                        val keyValueRepository = databaseMigrator.keyValueRepository
                        // is_legacy_migration_done makes the migration one-time: it is set after
                        // the attempt, even when SQLite failed.
                        if (!keyValueRepository.getBoolean("is_legacy_migration_done")) {
                            val sdkPreferenceRepository = databaseMigrator.sdkPreferenceRepository
                            val runningSdkId = sdkPreferenceRepository.getRunningSdkId()
                            val sdkIds = "16"
                            // When the stored running id differs from "16", the running id is
                            // overwritten and the old id is dropped from the stored list. For
                            // example, running "7" with list 7,16 leaves running "16" and list
                            // "16". A null list writes only the running id.
                            if (runningSdkId != sdkIds) {
                                val oldSdkIdList = sdkPreferenceRepository.getStringSdkIdList()
                                val newSdkIdList = oldSdkIdList?.filter {
                                    it != runningSdkId
                                }
                                BundleUtils.putString(sdkPreferenceRepository.preferences(), "runningSdkId", sdkIds)
                                newSdkIdList?.let {
                                    BundleUtils.putString(
                                        sdkPreferenceRepository.preferences(),
                                        "sdkInTheAppList",
                                        it.toMutableList().joinToString(",")
                                    )
                                }
                            }
                            // Defaults migrate before tasks. An SQLiteException from either stops
                            // the remaining migration steps but is caught, so the done flag is
                            // still written.
                            try {
                                databaseMigrator.migrateDefaults()
                                databaseMigrator.migrateTasks()
                            } catch (sqliteException: SQLiteException) {
                                "Migration encountered an issue: ${sqliteException.localizedMessage}"
                            }
                            keyValueRepository.putBoolean("is_legacy_migration_done", true)
                            // After migration, the locator's current database helper is closed and
                            // its database deleted by name. Any exception here is ignored, so
                            // config refresh and rescheduling still follow.
                            val helper = currentServiceLocator.databaseHelper()
                            try {
                                helper.close()
                                context.deleteDatabase(helper.databaseName)
                            } catch (exception: Exception) {
                            }
                            // The config is reloaded and tasks are rescheduled with the same
                            // stale-config timestamp reset used in startCollection.
                            currentServiceLocator.configRepository().refresh()
                            val taskManager = currentServiceLocator.taskManager()
                            val configRepository = taskManager.configRepository
                            if (!configRepository.isUpToDate()) {
                                configRepository.serviceLocator.keyValueRepository().putTimestamp(-1L, "back")
                            }
                            taskManager.rescheduleAll()
                        }
                    }

                    // This check runs on every enabled action-0 call, whether or not migration
                    // happened. Missing consent or a null secret skips initialisation.
                    val holder = currentServiceLocator.holder()
                    val isConsentGiven = currentServiceLocator.privacyRepository().isConsentGiven()
                    val apiKey = holder.getSdkSecret()
                    if (isConsentGiven && apiKey != null) {
                        val application = currentServiceLocator.getApplication()
                        "DEVICE_ID_TIME: ${ConfigStorage.deviceIdTime(application)}"
                        RatingListener.initialise(application, apiKey)
                    }
                }
            }

            1 -> {
                // The stored config is read first, so the rescheduled tasks' jobs have their settings.
                serviceLocator.configRepository().refresh()
                serviceLocator
                    .triggerListener()
                    .dispatch(TriggerCategory.RESCHEDULE_TASK_COMMAND_TRIGGER)
            }

            // SetCollectionConsentCommand passes 2 here when consent is granted, and 3 when it is
            // withdrawn, which reaches the else branch.
            2 -> startCollection()

            else -> {
                // The cached last location is cleared first. A failed delete is ignored, so the
                // rest of the teardown still runs.
                val locationCache = serviceLocator.locationRepository() as LocationCache
                try {
                    locationCache.locationStore.delete("key_last_location")
                } catch (exception: Exception) {
                }
                val triggerListener = serviceLocator.triggerListener()
                triggerListener.setActive(true)
                // Each stored task is stopped before it is removed from the executor.
                for (task in triggerListener.taskStore.loadTasks()) {
                    triggerListener.taskExecutor.stopTask(task)
                    triggerListener.taskExecutor.removeTask(task)
                }
                val pendingQueue = triggerListener.pendingQueue
                // The queue is cleared while holding its items list's monitor, so the clear cannot
                // interleave with other code synchronising on that list.
                synchronized(pendingQueue.items) {
                    pendingQueue.items.clear()
                }
                triggerListener.alarmScheduler.cancelAll()
                triggerListener.receiverManager.unregisterAll()
                // Listeners hear onSdkStopped only after views and connection monitoring have been
                // stopped.
                serviceLocator.viewHolder().stopAll()
                (serviceLocator.connectionRepository() as ConnectionRepositoryImpl).stopMonitoring()
                serviceLocator.sdkStateListeners().forEach { it.onSdkStopped() }
            }
        }
    }
}
