/*
 * Holds up to thirteen untyped values in a to m and turns them into one of two results, depending
 * on which constructor built the instance. The 13-argument constructor stores repositories and
 * factories, which b() casts back to build a Task from a TaskItemConfig. The no-argument
 * constructor seeds defaults for e, f, g, h, l and m; once callers set the rest, a() casts the
 * fields to assemble an r1_2. Each method reads the fields with the types that its own constructor
 * puts there.
 */
package com.google.android.exoplayer2

import android.net.Uri
import i2.Preconditions
import i6.DefaultPlaybackState
import i6.ImmutableList
import app.runner.TaskNetworkStatsCollectorFactory
import app.netconfig.TaskItemConfig
import repository.ConfigRepository
import n9.PrivacyRepository
import repository.SharedJobDataRepository
import n9.TaskStatsRepository
import repository.ConnectionRepositoryImpl as ConnectionRepository
import jobresults.DatabaseJobResultRepository
import repository.LocationCache as LocationRepository
import datetime.DateTimeRepository
import taskmodel.Task
import y5.ScheduleConfigMapper
import devicestatus.SystemStatus
import z8.TriggerFactory
import java.util.Collections

class e1_2 {
    /**
     * Meaning depends on the constructor. For example, b holds the TriggerFactory used by b(),
     * while a() reads it as a String.
     */
    @JvmField var a: Any? = null
    @JvmField var b: Any? = null
    @JvmField var c: Any? = null
    @JvmField var d: Any? = null
    @JvmField var e: Any? = null
    @JvmField var f: Any? = null
    @JvmField var g: Any? = null
    @JvmField var h: Any? = null
    @JvmField var i: Any? = null
    @JvmField var j: Any? = null
    @JvmField var k: Any? = null
    @JvmField var l: Any? = null
    @JvmField var m: Any? = null


    constructor(
            dateTimeRepository: DateTimeRepository,
            triggerFactory: TriggerFactory,
            jobFactory: TriggerFactory,
            jobResultRepository: DatabaseJobResultRepository,
            scheduleConfigMapper: ScheduleConfigMapper,
            sharedJobDataRepository: SharedJobDataRepository,
            privacyRepository: PrivacyRepository,
            systemStatus: SystemStatus,
            taskNetworkStatsCollectorFactory: TaskNetworkStatsCollectorFactory,
            taskStatsRepository: TaskStatsRepository,
            configRepository: ConfigRepository,
            locationRepository: LocationRepository,
            connectionRepository: ConnectionRepository) {
        this.a = dateTimeRepository
        this.b = triggerFactory
        this.c = jobFactory
        this.d = jobResultRepository
        this.e = scheduleConfigMapper
        this.f = sharedJobDataRepository
        this.g = privacyRepository
        this.h = systemStatus
        this.i = taskNetworkStatsCollectorFactory
        this.j = taskStatsRepository
        this.k = configRepository
        this.l = locationRepository
        this.m = connectionRepository
    }

    /**
     * Only e, f, g, h, l and m get defaults here; a, b, c, d, i, j and k stay null until callers
     * set them.
     */
    constructor() {
        e = f1_2()
        f = i1_2()
        g = Collections.emptyList<Any>()
        h = DefaultPlaybackState.EMPTY
        l = k1_2()
        m = n1_2.p
    }

    // Builds an r1_2 from the values held in the fields; the nested entry only exists when a Uri is set.
    fun a(): r1_2 {
        val optionsBuilder = f as i1_2
        // Requires f's a to be set whenever its b is; otherwise Preconditions.check rejects the
        // build.
        Preconditions.check(optionsBuilder.b == null || optionsBuilder.a != null)
        val uri = d as Uri?
        var entry: m1_2? = null
        if (uri != null) {
            entry = m1_2(
                    uri,
                    b as String?,
                    if ((f as i1_2).a != null) j1_2(f as i1_2) else null,
                    i as d1_2?,
                    g as List<*>?,
                    c as String?,
                    h as ImmutableList?,
                    j)
        }
        val mediaId = a as String?
        val rangeBuilder = e as f1_2
        val settings = l as k1_2
        // A null a becomes an empty media id, and a null k falls back to t1_2.V.
        return r1_2(
                if (mediaId != null) mediaId else "",
                h1_2(rangeBuilder),
                entry,
                l1_2(settings.a, settings.b, settings.c, settings.d, settings.e),
                (k as t1_2?) ?: t1_2.V,
                m as n1_2?)
    }


    fun b(input: TaskItemConfig): Task {
        // The id adds the name's hash to the current time. The name "a" hashes to 97, so at 1000
        // ms the id is 1097. Two tasks with the same name built in the same millisecond get equal
        // ids.
        val taskId: Long = input.name.hashCode().toLong() + System.currentTimeMillis();
        // The arguments are positional, so this order, not the field order, decides where each
        // value lands: i goes before h. Also, c rather than b creates the jobs, and any job for
        // which it returns null is dropped.
        return Task(
                taskId,
                input.name,
                input.dataEndpoint,
                (b as TriggerFactory).mapTriggers(input.executionTriggers),
                (b as TriggerFactory).mapTriggers(input.interruptionTriggers),
                (e as ScheduleConfigMapper).convert(input.schedule),
                input.jobs.mapNotNull { singreJob ->
                    (c as TriggerFactory).createTask(singreJob, input.name)
                },
                d as DatabaseJobResultRepository,
                f as SharedJobDataRepository,
                g as PrivacyRepository,
                i as TaskNetworkStatsCollectorFactory,
                h as SystemStatus,
                j as TaskStatsRepository,
                k as ConfigRepository,
                l as LocationRepository,
                null,
                false,
                input.isNetworkIntensive,
                input.useCrossTaskDelay,
                input.rescheduleOnFailFromThisTaskOnwards,
                input.dataUsageLimits.mobileLimit,
                input.dataUsageLimits.wifiLimit,
                input.dataUsageLimits.limitPeriod,
                input.excludedFromSdkDataUsageLimits,
                input.crossTaskDelayGroups,
                input.priority,
                null,
                input.wifiSsidRegex,
                m as ConnectionRepository
        )
    }


}
