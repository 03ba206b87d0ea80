/*
 * Builds tasks and telephony objects from services pulled out of the service locator.
 * rescheduleTask returns a copy of a task with recreated jobs and a new id. getTelephonyInfo picks
 * a TelephonyManager, preferring one tied to an active subscription. It then calls
 * findMatchingRepository to pair that manager with a phone state repository whose readings agree
 * with it. createTelephonyInfo assembles a CellInfoProvider2 from that pair plus locator services,
 * and manualJobTag derives a lowercase tag from a job name.
 */
package app.sdk

import android.telephony.TelephonyManager
import locator.ServiceLocator
import schedule.ScheduleType
import taskmodel.Task
import net.evrezo.CellInfoProvider2
import net.evrezo.NetworkStateHolder
import net.evrezo.PhoneStateRepository
import java.util.Locale

class SdkTaskHelper(
        val serviceLocator: ServiceLocator,
        variant: Int
) {

    /**
     * Returns a new task and leaves the given one unchanged. The job factory recreates each job
     * from its name and the task name, jobs the factory returns null for are dropped, and the id
     * becomes the current wall-clock time in milliseconds. For example, a task with three jobs
     * where the factory returns null for one comes back with two jobs.
     */
    fun rescheduleTask(task: Task): Task {
        val newSchedule = serviceLocator.timeProvider().let {
            val currentTimeMs = System.currentTimeMillis()
            val taskAdditions = task.jobs.mapNotNull {
                serviceLocator.jobFactory().createJob(it.name(), task.name)
            }

            val taskReschedule = task.copy(id = currentTimeMs, jobs = taskAdditions)

            // Event-based tasks also get their schedule copied with hasError set to true; other
            // schedule types keep their schedule as it was.
            if (task.schedule.type == ScheduleType.EVENT_BASED) {
                "Update reschedule for trigger for task ${task.description()}"

                val manualResult = task.schedule.copy(
                        hasError = true
                )

                taskReschedule.copy(schedule = manualResult)
            } else taskReschedule
        }
        return newSchedule
    }

    /**
     * Each call builds a new CellInfoProvider2 and a new NetworkStateHolder around the given
     * repository, and reads arfcn from the current config at call time.
     */
    fun createTelephonyInfo(manager: TelephonyManager?, telephonyPhoneStateRepository: PhoneStateRepository, sdkVersionCode: Int): CellInfoProvider2 {
        val connectionStatusProvider = serviceLocator.connectionStatusProvider()
        val networkStateHolderFactory = serviceLocator.networkStateHolderFactory()

        return CellInfoProvider2(
                serviceLocator.deviceSdk(),
                serviceLocator.configProvider(),
                manager,
                serviceLocator.dataStore(),
                serviceLocator.subscriptionChecker(),
                telephonyPhoneStateRepository,
                serviceLocator.networkRepository(),
                NetworkStateHolder(
                        telephonyPhoneStateRepository,
                        networkStateHolderFactory.measurementProvider,
                        networkStateHolderFactory.networkStateRepository,
                        networkStateHolderFactory.deviceSdk,
                        networkStateHolderFactory.timeSource
                ),
                connectionStatusProvider,
                sdkVersionCode,
                serviceLocator.configRepository().config.telephonyConfig.arfcn,
                serviceLocator.getApplication().contentResolver,
                serviceLocator.getApplication().packageManager,
                serviceLocator.connectivityManager()
        )
    }

    fun getTelephonyInfo(): CellInfoProvider2 {
        val defaultTelephonyManager: TelephonyManager? = serviceLocator.telephonyManagerProvider().let {
            // Takes the first manager, in the provider's order, whose subscription id the checker
            // reports as active; a null answer from the checker counts as inactive.
            val subscriptionId = it.telephonyManagersBySubscription().toList().firstOrNull {
                serviceLocator.subscriptionChecker().isActiveSubscription(it.first) == true
            }?.second

            subscriptionId ?: serviceLocator.telephonyManagerProvider().defaultTelephonyManager
        }

        // Note: This might return null if Telephony Manager is absent
        val telephonyManager = defaultTelephonyManager ?: serviceLocator.telephonyManagerProvider().defaultTelephonyManager

        // When there is no telephony manager, we are OK with any subscription.
        return if (telephonyManager == null) {
            // With no usable manager, the first phone state repository is used without matching;
            // first() throws if the locator returns an empty list.
            createTelephonyInfo(
                    serviceLocator.telephonyManagerProvider().defaultTelephonyManager,
                    serviceLocator.phoneStateRepositories().first(),
                    serviceLocator.sdkVersionCode()
            )
        } else {
            // The SDK version is read once here so that matching and construction use the same
            // value.
            val sdkVersionCode = serviceLocator.sdkVersionCode()
            createTelephonyInfo(
                    telephonyManager,
                    findMatchingRepository(sdkVersionCode, telephonyManager, serviceLocator.phoneStateRepositories()),
                    sdkVersionCode
            )
        }
    }

    /**
     * Returns the first repository whose own TelephonyManager gives the same SIM and network
     * readings as the given manager, compared field by field from phone type through network
     * operator name. Two providers are built for each repository to make this comparison. With a
     * null manager no repository can match, so the first one is returned, and an empty list makes
     * first() throw.
     */
    fun findMatchingRepository(sdkVersionCode: Int, manager: TelephonyManager?, telephonyPhoneStateRepositories: List<PhoneStateRepository>): PhoneStateRepository {
        // Test if the telephony manager and subscription are actually for the same SIM.
        telephonyPhoneStateRepositories.forEach {
            val telephonyInfo = createTelephonyInfo(manager, it, sdkVersionCode)
            val otherTelephonyInfo = createTelephonyInfo(it.telephonyManager, it, sdkVersionCode)

            if (manager != null) {
                if (telephonyInfo.phoneType() == otherTelephonyInfo.phoneType()) {
                    if (telephonyInfo.telephonyManager?.simCountryIso == otherTelephonyInfo.telephonyManager?.simCountryIso) {
                        if (telephonyInfo.simOperator() == otherTelephonyInfo.simOperator()) {
                            if (telephonyInfo.telephonyManager?.simOperatorName == otherTelephonyInfo.telephonyManager?.simOperatorName) {
                                // A null data activity reads as 0 on both sides, so two missing
                                // managers compare equal here.
                                if ((telephonyInfo.telephonyManager?.dataActivity ?: 0) == (otherTelephonyInfo.telephonyManager?.dataActivity ?: 0)) {
                                    if (telephonyInfo.simState() == otherTelephonyInfo.simState()) {
                                        // Reading dataState may throw SecurityException; both that
                                        // and a null manager read as -1, so a denied read on both
                                        // sides still counts as a match.
                                        if (try { // SecurityException getting dataState
                                                    telephonyInfo.telephonyManager?.dataState ?: -1
                                                } catch (e: SecurityException) {
                                                    -1
                                                } == try { // SecurityException getting dataState
                                                    otherTelephonyInfo.telephonyManager?.dataState ?: -1
                                                } catch (e: SecurityException) {
                                                    -1
                                                }) {
                                            if (telephonyInfo.networkCountryIso() == otherTelephonyInfo.networkCountryIso()) {
                                                if (telephonyInfo.telephonyManager?.networkOperator == otherTelephonyInfo.telephonyManager?.networkOperator) {
                                                    if (telephonyInfo.networkType() == otherTelephonyInfo.networkType()) {
                                                        if (telephonyInfo.networkOperatorName() == otherTelephonyInfo.networkOperatorName()) {
                                                            return it
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Fallback when no repository matched every field.
        return telephonyPhoneStateRepositories.first()
    }

    companion object {
        /**
         * Lowercasing with Locale.US keeps the tag independent of the device locale, so "Upload"
         * gives "manual-sdk-job-upload"; a null name yields "manual-sdk-job-null".
         */
        @JvmStatic
        fun manualJobTag(name: String?): String = "manual-sdk-job-$name".lowercase(Locale.US)
    }
}
