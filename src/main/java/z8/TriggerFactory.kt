/*
 * Two separate lookups with no shared state: event names are matched against the TriggerEvent
 * constants and passed to the registry, and job creation is handed straight to the job factory.
 */
package z8

import core.BaseTrigger
import status.BaseTask
import tasks.JobFactory
import trigger.TriggerEvent
import trigger.TriggerRegistry

/**
 * Builds a config task's parts: its triggers from the event names the config lists (the registered
 * trigger of each event; names without one are left out) and its jobs from their job type names.
 */
class TriggerFactory(private val registry: TriggerRegistry, private val jobFactory: JobFactory) {
    /**
     * Each name's toString must equal a constant name exactly, case included; an unknown name, or
     * a null from the registry, is dropped, so the result can be shorter than names.
     */
    fun mapTriggers(names: List<Any>): List<BaseTrigger> =
        names.mapNotNull { name -> TriggerEvent.values().firstOrNull { it.name == name.toString() }?.let { registry.findTrigger(it) } }

    fun createTask(job: Any, taskName: String): BaseTask? = jobFactory.createJob(job.toString(), taskName)
}
