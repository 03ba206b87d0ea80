/*
 * Builds and holds every component of the task SDK. Almost every component is a lazy property,
 * created on first use from other components and from the application passed to attach. attach
 * must therefore come before anything that reaches getApplication, which throws until then.
 * Kotlin's default lazy is synchronized, so concurrent first calls still share one instance, while
 * the plain functions build a new object on each call. All trigger sources report to one trigger
 * listener, whose executor scheduler is also shared by the task pipelines and the alarm receiver.
 */
package locator

import android.app.Application
import android.database.sqlite.SQLiteOpenHelper
import app.config.ConfigStorage
import crash.CrashReporter
import datetime.DateTimeRepository
import app.database.sqlite.SqliteTableDao
import app.taskstatus.ActiveTasksRepository
import database.JobResultsTable
import database.TaskInfoTable
import datasource.AppVisibilityRepository
import database.SdkDatabaseHelper
import device.DeviceSdk
import provider.SdkProviderUris
import secrets.SecretsService

/**
 * The task SDK's service locator: attached once to the application, it creates each SDK
 * component on first use and hands out the same instance afterwards.
 */
class ServiceLocator {

    /**
     * Set once by attach and never cleared; getApplication reads it.
     */
    private var application: Application? = null

    /**
     * Lazy like nearly every component here, though the crash reporter needs no application.
     */
    private val crashReporterInstance: CrashReporter by lazy { CrashReporter() }

    private val deviceSdkInstance: DeviceSdk by lazy { DeviceSdk() }

    private val appVisibilityRepositoryInstance: AppVisibilityRepository by lazy { AppVisibilityRepository() }

    private val jobResultsTableInstance: JobResultsTable by lazy { JobResultsTable() }

    /**
     * Running and scheduled tasks use the same TaskInfoTable type and are told apart only by their
     * table name.
     */
    private val runningTasksTable: TaskInfoTable by lazy { TaskInfoTable("currently_running_tasks") }

    private val scheduledTasksTable: TaskInfoTable by lazy { TaskInfoTable("scheduled_tasks") }

    /**
     * One helper serves five tables. The key-value and task tables are declared further down, but
     * they are lazy, so they are built here on first use.
     */
    private val databaseHelper: SdkDatabaseHelper by lazy {
        SdkDatabaseHelper(getApplication(), listOf(jobResultsTableInstance, runningTasksTable, scheduledTasksTable, keyValueTableInstance,
            holderTableInstance))
    }

    private val activeTasksRepositoryInstance: ActiveTasksRepository by lazy {
        // Each repository gets its own SqliteTableDao, yet all of them share the one
        // databaseHelper.
        ActiveTasksRepository(SqliteTableDao(databaseHelper), runningTasksTable, scheduledTasksTable, jobResultsTableInstance)
    }

    fun activeTasksRepository(): ActiveTasksRepository = activeTasksRepositoryInstance

    private val jobModuleInstance: app.jobs.JobModule by lazy { app.jobs.JobModule() }

    fun getJobModule(): app.jobs.JobModule = jobModuleInstance

    /** Only the first application attached is kept. */
    fun attach(app: Application) {
        // Synchronized so that two concurrent attach calls cannot both see null; a later,
        // different application is ignored.
        synchronized(this) {
            if (application == null) application = app
        }
    }

    /**
     * Throws IllegalStateException before attach; every lazy component that needs the context
     * fails the same way.
     */
    fun getApplication(): Application =
        application ?: throw IllegalStateException("ServiceLocator used before attach()")

    fun getCrashReporter(): CrashReporter = crashReporterInstance

    /**
     * Alias of getCrashReporter; deviceSdk and getDeviceSdk likewise return the one DeviceSdk.
     */
    fun crashReporter(): CrashReporter = crashReporterInstance

    fun getDeviceSdk(): DeviceSdk = deviceSdkInstance

    fun deviceSdk(): DeviceSdk = deviceSdkInstance

    /** The SDK's content provider answers under the application's package name. */
    fun getSdkProviderUris(): SdkProviderUris = SdkProviderUris(getApplication().packageName + ".sdkprovider")

    /**
     * The same helper that databaseHelper() returns.
     */
    fun getLocalDataSource(): SQLiteOpenHelper = databaseHelper

    private val secretsInstance: SecretsService by lazy { SecretsService() }

    /**
     * ConfigStorage is an object, so this and holder() return that same object.
     */
    fun getSettingsStore(): ConfigStorage = ConfigStorage

    fun secrets(): SecretsService = secretsInstance

    fun appVisibilityRepository(): AppVisibilityRepository = appVisibilityRepositoryInstance

    private val dateTimeRepositoryInstance: DateTimeRepository by lazy { DateTimeRepository() }

    fun dateTimeRepository(): DateTimeRepository = dateTimeRepositoryInstance

    /** The scheduled tasks, stored in the SDK's database (its task table), so that a restart finds them. */
    private val taskRepositoryInstance: repository.TaskRepository by lazy {
        // Shares holderTableInstance with the database helper's table list and gets a TaskMapper
        // bound to this locator.
        repository.TaskRepository(SqliteTableDao(databaseHelper), holderTableInstance, mapping.TaskMapper(this))
    }

    fun taskRepository(): repository.TaskRepository = taskRepositoryInstance

    private val executorTaskScheduler: app.sdk.ExecutorTaskScheduler by lazy {
        // Gets a new cached thread pool of its own, created once together with the scheduler.
        app.sdk.ExecutorTaskScheduler(ExecutorServiceHolder(), dateTimeRepository())
    }

    private val triggerListenerInstance: tasks.TriggerListener by lazy {
        // The trigger listener runs tasks through a TaskExecutor over the same executor scheduler
        // that the pipelines hold.
        tasks.TriggerListener(tasks.TaskExecutor(executorTaskScheduler), this)
    }

    fun triggerListener(): tasks.TriggerListener = triggerListenerInstance

    /**
     * A getter, so the AlarmManager is looked up on each read; each alarm scheduler reads it once,
     * when it is built.
     */
    private val alarmManager: android.app.AlarmManager
        get() = getApplication().getSystemService(android.app.AlarmManager::class.java)

    /** Each task's alarm at its execution time. */
    private val alarmSchedulerInstance: app.sdk.AlarmScheduler by lazy {
        // Each alarm scheduler is built with its own new i_2 instance, and pipelineReceiver gets
        // another one on every call.
        app.sdk.AlarmScheduler(getApplication(), deviceSdk(), alarmManager, io.sentry.hints.i_2(), app.core2.JobIdFactory(),
            crashReporter(), configRepository())
    }

    fun alarmScheduler(): app.sdk.AlarmScheduler = alarmSchedulerInstance

    /** The long-running tasks' repeating alarm. */
    private val longRunningAlarmSchedulerInstance: app.sdk.LongRunningAlarmScheduler by lazy {
        // The repeating scheduler takes the same AlarmManager getter and crash reporter as the
        // per-task scheduler.
        app.sdk.LongRunningAlarmScheduler(getApplication(), alarmManager, io.sentry.hints.i_2(), deviceSdk(), crashReporter())
    }

    fun longRunningAlarmScheduler(): app.sdk.LongRunningAlarmScheduler = longRunningAlarmSchedulerInstance

    /** The long-running tasks' job (LongRunningJobService). */
    private val androidJobSchedulerInstance: app.sdk.AndroidJobScheduler by lazy {
        // getSystemService may return null for the job scheduler; the result is passed on as
        // returned.
        app.sdk.AndroidJobScheduler(getApplication(), deviceSdk(),
            getApplication().getSystemService(android.app.job.JobScheduler::class.java), scheduling.JobSchedulerTaskMapper(), crashReporter())
    }

    /** The task pipelines together (executor, alarm, long-running job), which end a task's run. */
    private val taskPipelinesInstance: app.runner.ViewHolder by lazy {
        // Holds the very executor and alarm scheduler instances that pipelineReceiver and the
        // trigger listener use, not copies.
        app.runner.ViewHolder(executorTaskScheduler, alarmSchedulerInstance, androidJobSchedulerInstance, execution.ExecutionChecker(),
            taskRepository(), traffic.NetworkTrafficRepository())
    }

    fun taskPipelines(): app.runner.ViewHolder = taskPipelinesInstance

    /** The receiver of the task alarms: a due task goes to the executor, a long-running one's alarm to its job. */
    fun pipelineReceiver(): com.raltatia.sdk.data.receiver.PipelineReceiver =
        com.raltatia.sdk.data.receiver.PipelineReceiver(io.sentry.hints.i_2(), executorTaskScheduler, androidJobSchedulerInstance)

    // The commands' accessors (consent, config update, start/stop, initialise, legacy migration).
    var _databaseMigrator: app.legacy.LegacyMigrator? = null

    /**
     * Null until a caller assigns it, as are _databaseMigrator and _taskFactory.
     */
    var _taskMapper: mapping.TaskMapper? = null

    fun databaseHelper(): SQLiteOpenHelper = databaseHelper

    private val keyValueTableInstance: database.KeyValueTable by lazy { database.KeyValueTable() }

    fun keyValueTable(): database.KeyValueTable = keyValueTableInstance

    private val holderTableInstance: database.TaskTable by lazy { database.TaskTable() }

    fun holderTable(): database.TaskTable = holderTableInstance

    private val keyValueRepositoryInstance: repository.KeyValueRepository by lazy {
        repository.KeyValueRepository(SqliteTableDao(databaseHelper), keyValueTableInstance)
    }

    fun keyValueRepository(): repository.KeyValueRepository = keyValueRepositoryInstance

    /**
     * Privacy settings live in the key-value repository, so they are stored in the same database.
     */
    private val privacyRepositoryInstance: n9.PrivacyRepository by lazy { n9.PrivacyRepository(keyValueRepository()) }

    fun privacyRepository(): n9.PrivacyRepository = privacyRepositoryInstance

    /** The SDKs in one app share the app's default preferences to agree which of them runs. */
    fun sdkPreferenceRepository(): sdkinsdk.SdkPreferenceRepository = sdkinsdk.SdkPreferenceRepository(
        getApplication().getSharedPreferences(getApplication().packageName + "_preferences", android.content.Context.MODE_PRIVATE))

    private val configRepositoryInstance: repository.ConfigRepository by lazy { repository.ConfigRepository() }

    fun configRepository(): repository.ConfigRepository = configRepositoryInstance

    private val taskManagerInstance: tasks.TaskManager by lazy { tasks.TaskManager(configRepository(), triggerListener()) }

    fun taskManager(): tasks.TaskManager = taskManagerInstance

    /**
     * Same instance as taskManager().
     */
    fun taskManager2(): tasks.TaskManager = taskManagerInstance

    private val locationCacheInstance: repository.LocationCache by lazy {
        // Its single-thread executor is created once, together with the cache.
        repository.LocationCache(getApplication(), keyValueRepository(), java.util.concurrent.Executors.newSingleThreadExecutor())
    }

    fun locationRepository(): repository.LocationCache = locationCacheInstance

    private val collectionComponentsInstance: CollectionComponents by lazy { CollectionComponents() }

    /**
     * Returns the one CollectionComponents instance.
     */
    fun viewHolder(): CollectionComponents = collectionComponentsInstance

    /**
     * While the SDK runs, the host app's process lifecycle is followed (ApplicationLifecycleListener, which issues
     * SetAppVisibilityCommand): the observer is added on start and removed on stop, on the main thread.
     */
    private val sdkStateListenerList = arrayListOf<SdkStateListener>(object : SdkStateListener {
        // Built on the first start and bound to this locator.
        private val lifecycleListener by lazy { com.raltatia.sdk.domain.ApplicationLifecycleListener(this@ServiceLocator) }

        // Each post makes a new main-looper Handler. The action runs later on the main thread, so
        // start and stop take effect in the order they were posted.
        private fun post(action: Int) = android.os.Handler(android.os.Looper.getMainLooper()).post(
            Runnable(app.sdk.LifecycleObserverAction(androidx.lifecycle.ProcessLifecycleOwner.get() as androidx.lifecycle.ProcessLifecycleOwner,
                lifecycleListener, action)))

        override fun onSdkStarted() {
            // Only posts, so onSdkStarted returns before the observer is added.
            post(0)
        }

        override fun onSdkStopped() {
            post(1)
        }
    })

    /**
     * Always the same list, holding that single listener.
     */
    fun sdkStateListeners(): List<SdkStateListener> = sdkStateListenerList

    /**
     * A new Environment per call; it reads settings and the permission afresh anyway.
     */
    fun environment(): Environment = Environment(getApplication())

    /**
     * A new LegacyModule per call, each holding this locator.
     */
    fun legacyModule(): LegacyModule = LegacyModule(this)

    fun holder(): ConfigStorage = ConfigStorage

    private val connectionRepositoryInstance: repository.ConnectionRepositoryImpl by lazy {
        repository.ConnectionRepositoryImpl(getApplication())
    }

    fun connectionRepository(): repository.ConnectionRepositoryImpl = connectionRepositoryInstance

    // ScheduleTaskCommand and its task helper (SdkTaskHelper).
    var _taskFactory: app.sdk.SdkTaskHelper? = null

    /**
     * A new TaskFactory per call, bound to this locator.
     */
    fun taskFactory(): tasks.TaskFactory = tasks.TaskFactory(this)

    /**
     * Built once over the application; taskBuilder hands it to each TriggerFactory.
     */
    private val jobFactoryInstance: tasks.JobFactory by lazy { tasks.JobFactory(getApplication()) }

    fun jobFactory(): tasks.JobFactory = jobFactoryInstance

    /** The screen's state, reported to the trigger listener; custom tasks run on screen on and stop on screen off. */
    private val screenStateDataSource: datasource.ScreenStateDataSource by lazy {
        // PowerManager is looked up once, when the source is first built.
        datasource.ScreenStateDataSource(getApplication().getSystemService(android.os.PowerManager::class.java))
    }

    /**
     * Built over a fresh NetworkRepository; networkDataSource gets another, so the two sources do
     * not share one.
     */
    private val cellularDataSource by lazy { datasource.CellularDataSource(networkRepository()) }
    private val deviceDataSource by lazy { datasource.DeviceDataSource(getApplication()) }
    /**
     * Boot and shutdown use the same source type and are told apart by the event passed in.
     */
    private val deviceStateDataSource by lazy { datasource.DeviceDataSource2(trigger.TriggerEvent.DEVICE_BOOT) }
    private val deviceShutdownDataSource by lazy { datasource.DeviceDataSource2(trigger.TriggerEvent.DEVICE_SHUTDOWN) }
    /**
     * Reads the standby bucket through a SystemStatus of its own, built when this source is.
     */
    private val appBucketDataSource by lazy { trigger.AppBucketTrigger(systemStatus()) }
    private val audioDataSource by lazy { datasource.AudioDataSource(getApplication().getSystemService(android.media.AudioManager::class.java)) }
    private val callStateDataSource by lazy {
        // Gets a TelephonyManagerProvider of its own; phoneStateRepositories builds another on
        // each call.
        datasource.CallStateDataSource(configRepository(), deviceSdk(), telephonyManagerProvider(),
            datasource.CallStateDataSource.PermissionChecker(getApplication()))
    }
    private val telephonyDataProvider by lazy {
        // The !! throws a NullPointerException where no TelephonyManager exists. arfcn is read
        // from the config once, when this is built, and the result is shared by the cell and
        // network-generation sources.
        telephony.TelephonyDataProvider(telephonyManager()!!, deviceSdk(), configRepository().config.telephonyConfig.arfcn)
    }
    /**
     * Same DeviceDataSource type as deviceDataSource, here built with the telephony provider.
     */
    private val cellDataSource by lazy { datasource.DeviceDataSource(getApplication(), telephonyDataProvider) }
    /**
     * One LocationManager is shared by the settings and location sources.
     */
    private val locationManager by lazy { getApplication().getSystemService(android.location.LocationManager::class.java) }
    private val locationSettingsDataSource by lazy { datasource.LocationSettingsDataSource(locationManager) }
    /** A fix of the last five minutes counts as improved. */
    private val locationDataSource by lazy { datasource.LocationDataSource(locationManager, 300_000L) }
    private val networkDataSource by lazy { datasource.NetworkDataSource(networkRepository()) }
    /**
     * Reads the same TelephonyDataProvider as cellDataSource.
     */
    private val networkGenerationDataSource by lazy { trigger.NetworkGenerationDataSource(telephonyDataProvider) }
    private val wifiOnDataSource by lazy {
        datasource.WifiOnDataSource(getApplication().getSystemService(android.net.wifi.WifiManager::class.java))
    }
    private val wifiScanDataSource by lazy { datasource.WifiScanDataSource() }

    /** The device's connection as the connection-changed trigger follows it. */
    private val deviceConnectionRepository by lazy { datasource.DeviceConnectionRepository() }

    /** Its connectivity receiver (DispatchingReceiver kind 5) reports here; each report records the active network. */
    private val connectivityHandlerInstance by lazy {
        // Each report asks a new ConnectionRepository for the network type and stores the result
        // in deviceConnectionRepository.
        n9.ConnectivityHandler().apply {
            // The subscriber is added once, when the handler is first built.
            eventBus.subscribers.add(n9.ConnectivityHandler.Subscriber {
                deviceConnectionRepository.onConnectionChanged(app.netconfig.DeviceConnection(type = connectionStatusProvider().networkType()))
            })
        }
    }

    fun connectivityHandler(): n9.ConnectivityHandler = connectivityHandlerInstance

    private val connectionChangedSource by lazy {
        // Gets the same deviceConnectionRepository that the connectivity handler's subscriber
        // writes to.
        trigger.ConnectionChangedTrigger(deviceConnectionRepository, datasource.NetworkStateRepository(), network.NetworkEventStabiliser())
    }
    private val appLifecycleSource by lazy { trigger.AppLifecycleTrigger(appVisibilityRepository()) }

    /** Every trigger source, each reporting to the trigger listener. */
    private val triggerDataSourceList: List<trigger.TriggerDataSource> by lazy {
        // Building this list forces every source, including telephonyDataProvider and its !!, and
        // sets each source's listener to the one trigger listener.
        listOf(screenStateDataSource, cellularDataSource, deviceDataSource, deviceStateDataSource, deviceShutdownDataSource, appBucketDataSource,
            audioDataSource, callStateDataSource, cellDataSource, locationSettingsDataSource, locationDataSource, networkDataSource,
            networkGenerationDataSource, wifiOnDataSource, wifiScanDataSource,
            connectionChangedSource, appLifecycleSource,
        ).onEach { it.listener = triggerListener() }
    }

    fun triggerDataSources(): List<trigger.TriggerDataSource> = triggerDataSourceList

    /** The trigger of each event a task may name, over its source. */
    private val triggerRegistryInstance: trigger.TriggerRegistry by lazy {
        // Forced first, so every source has its listener before any trigger is registered over it.
        triggerDataSources() // each source reports to the trigger listener from the start
        trigger.TriggerRegistry().apply {
            // Registers one trigger per enum value, all over the same source; the battery and
            // power-connected types likewise share deviceDataSource.
            trigger.ScreenStateTriggerType.values().forEach { register(trigger.DataSourceTrigger(it, screenStateDataSource)) }
            // Wi-Fi triggers watch cellularDataSource, with a new ServiceProvider for each value.
            trigger.WifiTriggerType.values().forEach { register(trigger.WifiConnectedTrigger(it, cellularDataSource, vellero.ServiceProvider())) }
            register(trigger.DeviceStateTrigger(deviceStateDataSource))
            // Boot and shutdown each register one trigger rather than one per enum value; only the
            // shutdown trigger passes 1.
            register(trigger.DeviceStateTrigger(deviceShutdownDataSource, 1))
            trigger.AppStandbyBucketTriggerType.values().forEach { register(trigger.DataSourceTrigger(appBucketDataSource, it)) }
            trigger.AudioTriggerType.values().forEach { register(trigger.DataSourceTrigger(it, audioDataSource)) }
            trigger.BatteryTriggerType.values().forEach { register(trigger.DataSourceTrigger(it, deviceDataSource)) }
            trigger.PowerConnectedTriggerType.values().forEach { register(trigger.DataSourceTrigger(it, deviceDataSource)) }
            trigger.CallStateTriggerType.values().forEach { register(trigger.DataSourceTrigger(it, callStateDataSource)) }
            trigger.CellTriggerType.values().forEach { register(trigger.DataSourceTrigger(it, cellDataSource)) }
            trigger.CellularConnectedTriggerType.values().forEach { register(trigger.DataSourceTrigger(it, cellularDataSource)) }
            trigger.LocationSettingsTriggerType.values().forEach { register(trigger.DataSourceTrigger(it, locationSettingsDataSource)) }
            trigger.LocationTriggerType.values().forEach { register(trigger.DataSourceTrigger(it, locationDataSource)) }
            trigger.NetworkConnectedTriggerType.values().forEach { register(trigger.DataSourceTrigger(it, networkDataSource)) }
            trigger.NetworkGenerationTriggerType.values().forEach { register(trigger.DataSourceTrigger(it, networkGenerationDataSource)) }
            trigger.WifiOnTriggerType.values().forEach { register(trigger.DataSourceTrigger(it, wifiOnDataSource)) }
            trigger.WifiScanTriggerType.values().forEach { register(trigger.DataSourceTrigger(it, wifiScanDataSource)) }
            // These two sources supply their own trigger types instead of an enum.
            connectionChangedSource.triggerTypes.forEach { register(trigger.DataSourceTrigger(it, connectionChangedSource)) }
            appLifecycleSource.triggerTypes.forEach { register(trigger.DataSourceTrigger(it, appLifecycleSource)) }
        }
    }

    fun triggerRegistry(): trigger.TriggerRegistry = triggerRegistryInstance

    /**
     * Same repository as dateTimeRepository(); configProvider and dataStore are likewise aliases.
     */
    fun timeProvider(): DateTimeRepository = dateTimeRepository()

    /**
     * A new repository and dao per call, over the shared helper and the job results table.
     */
    fun databaseJobResultRepository(): jobresults.DatabaseJobResultRepository =
        jobresults.DatabaseJobResultRepository(SqliteTableDao(databaseHelper), jobResultsTableInstance)

    private val sharedJobDataRepositoryInstance: repository.SharedJobDataRepository by lazy { repository.SharedJobDataRepository() }

    fun sharedJobDataRepository(): repository.SharedJobDataRepository = sharedJobDataRepositoryInstance

    /**
     * A new SystemStatus per call, which looks the three system services up each time.
     */
    fun systemStatus(): devicestatus.SystemStatus = getApplication().let {
        devicestatus.SystemStatus(it.getSystemService(android.os.PowerManager::class.java),
            it.getSystemService(android.app.ActivityManager::class.java),
            it.getSystemService(android.app.usage.UsageStatsManager::class.java), it.packageName, deviceSdk())
    }

    /**
     * Null where the system offers no ConnectivityManager; networkRepository passes that null on.
     */
    fun connectivityManager(): android.net.ConnectivityManager? =
        getApplication().getSystemService(android.net.ConnectivityManager::class.java)

    private fun telephonyManager(): android.telephony.TelephonyManager? =
        getApplication().getSystemService(android.telephony.TelephonyManager::class.java)

    /**
     * Null without a TelephonyManager, in which case the !! in taskBuilder throws. Otherwise each
     * call builds a new factory with its own TelephonyDataProvider.
     */
    fun taskNetworkStatsCollectorFactory(): app.runner.TaskNetworkStatsCollectorFactory? = telephonyManager()?.let {
        app.runner.TaskNetworkStatsCollectorFactory(
            telephony.TelephonyDataProvider(it, deviceSdk(), configRepository().config.telephonyConfig.arfcn),
            datausage.DataUsageReader(), dateTimeRepository(), getApplication().applicationInfo.uid,
            datasource.NetworkStateRepository())
    }

    private val taskStatsRepositoryInstance: n9.TaskStatsRepository by lazy { n9.TaskStatsRepository() }

    fun taskStatsRepository(): n9.TaskStatsRepository = taskStatsRepositoryInstance

    /**
     * Wraps whatever telephonyManager() returns, null included, in a new wrapper per call.
     */
    fun telephonyManagerProvider(): datasource.CallStateDataSource.TelephonyManagerProvider =
        datasource.CallStateDataSource.TelephonyManagerProvider(telephonyManager())

    /**
     * Builds one repository per manager that the provider lists. An empty map falls back to a
     * single repository over the default TelephonyManager, which may itself be null.
     */
    fun phoneStateRepositories(): List<net.evrezo.PhoneStateRepository> =
        telephonyManagerProvider().telephonyManagers().values.map { net.evrezo.PhoneStateRepository(it) }
            .ifEmpty { listOf(net.evrezo.PhoneStateRepository(telephonyManager())) }

    fun subscriptionChecker(): net.evrezo.SubscriptionChecker = net.evrezo.SubscriptionChecker(getApplication())

    /**
     * A new ConnectionRepository per call, unlike connectionRepository(), which keeps one
     * ConnectionRepositoryImpl.
     */
    fun connectionStatusProvider(): repository.ConnectionRepository = repository.ConnectionRepository(getApplication())

    /**
     * A new factory per call, with null as its first argument.
     */
    fun networkStateHolderFactory(): net.evrezo.NetworkStateHolder.Factory =
        net.evrezo.NetworkStateHolder.Factory(null, datasource.NetworkStateRepository(), deviceSdk(), dateTimeRepository())

    fun configProvider(): repository.ConfigRepository = configRepository()

    fun dataStore(): repository.KeyValueRepository = keyValueRepository()

    /**
     * New per call; connectivityManager() may be null here.
     */
    fun networkRepository(): datasource.NetworkRepository = datasource.NetworkRepository(connectivityManager(),
        getApplication().getSystemService(android.net.wifi.WifiManager::class.java), deviceSdk())

    /** The app's version code, which the SDK records as its own. */
    @Suppress("DEPRECATION")
    fun sdkVersionCode(): Int = getApplication().packageManager.getPackageInfo(getApplication().packageName, 0).versionCode

    /** Builds config tasks with their triggers, schedule and jobs (tasks.TaskFactory hands on to it). */
    fun taskBuilder(): com.google.android.exoplayer2.e1_2 = z8.TriggerFactory(triggerRegistry(), jobFactory()).let {
        // A new instance per call. The one TriggerFactory fills two arguments, and the !! on
        // taskNetworkStatsCollectorFactory throws without a TelephonyManager.
        com.google.android.exoplayer2.e1_2(dateTimeRepository(), it, it, databaseJobResultRepository(), y5.ScheduleConfigMapper(),
            sharedJobDataRepository(), privacyRepository(), systemStatus(), taskNetworkStatsCollectorFactory()!!,
            taskStatsRepository(), configRepository(), locationRepository(), connectionRepository())
    }
}
