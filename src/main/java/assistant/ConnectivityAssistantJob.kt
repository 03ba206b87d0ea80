/*
 * Runs the connectivity-assistant task. It reads the job results stored under the task id in the
 * assistant's shared job data, checks each recipe's allOf and anyOf conditions against them, and
 * keeps the results of the recipes that pass. The outcome is wrapped in an AssistantJobResult and
 * stored in connectivityCheckResult. The mapper then converts it to JSON, which is broadcast under
 * a package-specific permission. Finally, after onJobFinished, the result is published to the task
 * if one is set.
 */
package assistant

import android.app.Application
import android.content.Context
import android.content.Intent
import assistant.Assistant
import factory.JobIdFactory
import evaluation.Evaluator
import mapping.ScheduleConfigMapper
import org.json.JSONObject
import recipes.AssistantResult
import results.CompositeJobResult
import status.BaseTask
import status.JobResult
import task.TaskType
import traffic.DateTimeRepository
import java.util.Locale
import java.util.UUID

class ConnectivityAssistantJob(
    private val assistant: Assistant,
    private val dateTimeRepository: DateTimeRepository,
    context: Application,
    assistantJobToBroadcastMapper: ScheduleConfigMapper,
    jobIdFactory: JobIdFactory
) : BaseTask(
    jobIdFactory
) {
    private val context: Context = context
    private val assistantJobToBroadcastMapper = assistantJobToBroadcastMapper
    /**
     * The job type is this enum constant's name, and it is stamped on each AssistantJobResult this
     * job creates.
     */
    private val jobType = TaskType.CONNECTIVITY_ASSISTANT.name
    override fun getJobType(): String = jobType

    override fun runJob(
        taskId: Long,
        taskName: String,
        dataEndpoint: String,
        isManualExecution: Boolean
    ) {
        super.runJob(taskId, taskName, dataEndpoint, isManualExecution)

        val matchingRecipes = mutableListOf<AssistantResult>()
        val sharedJobData = assistant.sharedJobData
        val latestJobResults =
            synchronized(sharedJobData.jobResults) {
                sharedJobData.jobResults[taskId]
            }?.toList()

        val assistantResults: List<AssistantResult> = when {
            // If no results are stored for this task, no recipe is evaluated and the job reports
            // an empty list.
            latestJobResults.isNullOrEmpty() -> emptyList()
            else -> {
                val recipes =
                    assistant.config.recipeStore.settings.recipesHolder.recipes.toList()
                for (recipe in recipes) {
                    val evaluator = assistant.evaluator
                    val allOf = recipe.allOf
                    val anyOf = recipe.anyOf
                    // A recipe that has no allOf and no anyOf conditions never matches.
                    val evaluation = if (latestJobResults.isNotEmpty() && (anyOf.isNotEmpty() || allOf.isNotEmpty())) {
                        // Every job type named by a condition key ("JOB_TYPE.field") has to be among the results
                        val requiredJobTypes = allOf.distinctBy { it.key.split(".")[0] }
                            .union(anyOf.distinctBy { it.key.split(".")[0] })
                            .distinctBy { it.key.split(".")[0] }
                            .map { it.key.split(".")[0].uppercase(Locale.ROOT) }
                        // Example: the keys wifi.rssi and http.latency require the types [WIFI,
                        // HTTP]. Stored results of types WIFI, HTTP and CELL give a count of 2,
                        // which equals the size, so the conditions get evaluated.
                        val matchingJobResults =
                            latestJobResults.count { requiredJobTypes.contains(it.getJobType()) }
                        if (matchingJobResults == requiredJobTypes.size) {
                            // Null means no condition in that group has been evaluated yet, and
                            // the decision below treats this differently from false.
                            var anyResult: Boolean? = null
                            var allResult: Boolean? = null
                            for (jobResult in latestJobResults) {
                                // For a composite result, the first sub-result whose settings are
                                // enabled is mapped; otherwise its first sub-result is used.
                                // first() throws if the composite has no results.
                                val mappedJobResult: JobResult = if (jobResult is CompositeJobResult) {
                                    jobResult.results.firstOrNull { it.settings?.enabled == true }
                                        ?: jobResult.results.first()
                                } else {
                                    jobResult
                                }
                                val mappedResult = evaluator.resultMapper.map(mappedJobResult)
                                "evaluateRecipe() using MappedResult = $mappedResult"

                                // All of these conditions have to match
                                for (condition in allOf) {
                                    // The key's first part names a job type, which is upper-cased
                                    // and compared with the original result's job type. The second
                                    // part is the field read from the mapped result. A key without
                                    // a dot throws on parts[1].
                                    val parts = condition.key.split(".")
                                    val jobTypeKey = parts[0]
                                    val field = parts[1]
                                    if (jobResult.getJobType() == jobTypeKey.uppercase(Locale.ROOT)) {
                                        var mappedCondition = condition
                                        var value: Any? = mappedResult[field]
                                        // For CELLS_INFO and http_head_latency fields, the
                                        // condition and value are replaced by the pair the
                                        // Evaluator helper returns. One field can go through both
                                        // helpers.
                                        if (field.contains("CELLS_INFO")) {
                                            val pair = Evaluator.mapCellsInfo(parts, value, mappedCondition)
                                            mappedCondition = pair.first
                                            value = pair.second
                                        }
                                        if (field.contains("http_head_latency")) {
                                            val pair = Evaluator.mapHttpHeadLatency(parts, value, mappedCondition)
                                            mappedCondition = pair.first
                                            value = pair.second
                                        }
                                        val matched = Evaluator.evaluate(mappedCondition, value)
                                        // The first evaluation sets allResult, and later ones are
                                        // ANDed into it across all results: true and then false
                                        // gives false.
                                        allResult = allResult?.let { it && matched } ?: matched
                                    }
                                }

                                // Any one of these conditions has to match
                                for (condition in anyOf) {
                                    val parts = condition.key.split(".")
                                    val jobTypeKey = parts[0]
                                    val field = parts[1]
                                    if (jobResult.getJobType() == jobTypeKey.uppercase(Locale.ROOT)) {
                                        var mappedCondition = condition
                                        var value: Any? = mappedResult[field]
                                        if (field.contains("CELLS_INFO")) {
                                            val pair = Evaluator.mapCellsInfo(parts, value, mappedCondition)
                                            mappedCondition = pair.first
                                            value = pair.second
                                        }
                                        if (field.contains("http_head_latency")) {
                                            val pair = Evaluator.mapHttpHeadLatency(parts, value, mappedCondition)
                                            mappedCondition = pair.first
                                            value = pair.second
                                        }
                                        val matched = Evaluator.evaluate(mappedCondition, value)
                                        // anyResult is ORed in the same way: false and then true
                                        // gives true.
                                        anyResult = anyResult?.let { it || matched } ?: matched
                                    }
                                }
                            }
                            // A missing group counts as passed; both missing counts as failed
                            val passed = when {
                                // Example: allOf true with anyOf never evaluated gives true, while
                                // allOf true with anyOf false gives false.
                                anyResult != null && allResult == null -> anyResult
                                anyResult == null && allResult != null -> allResult
                                else -> allResult == true && anyResult == true
                            }
                            if (passed) recipe.result else null
                        } else {
                            null
                        }
                    } else {
                        null
                    }
                    // Only non-null evaluations, meaning passing recipes' results, are added to
                    // matchingRecipes.
                    evaluation
                        .also {
                            "Evaluation result: $it"
                        }
                        ?.also {
                            matchingRecipes.add(
                                it
                            )
                        }
                }
                // Results whose id is -1 are left out of the reported list.
                matchingRecipes.filter { it.id != -1 }.ifEmpty { emptyList() }
            }
        }

        // The new result gets an id from nextJobId(), the current wall-clock time and a random
        // UUID as its entity id.
        val newJobResultId = nextJobId()
        val time = System.currentTimeMillis()

        val newJobResult =
            AssistantJobResult(
                newJobResultId, taskId, taskName, jobType, dataEndpoint, time, assistantResults,
                UUID.randomUUID().toString()
            )
        // It is stored before conversion and the broadcast, so the publish call below sends this
        // run's result.
        connectivityCheckResult = newJobResult
        // The cast throws if the mapper returns anything other than a JSONObject.
        val converted = assistantJobToBroadcastMapper.convert(newJobResult) as JSONObject

        val result = converted.toString()

        // The broadcast carries the JSON string and the task name, and only receivers holding the
        // package-prefixed permission get it.
        Intent().apply {
            action = "sdk.assistant.action.new_result_received"
            putExtra("ASSISTANT_RESULT", result)
            putExtra("ASSISTANT_TASK_NAME",taskName)
        }.also {
            context.applicationContext?.sendBroadcast(
                it,
                "${context.packageName}.assistant.RECEIVE_BROADCAST_PERMISSION"
            )
        }

        // The job is marked finished before its result is published to the task.
        super.onJobFinished(
            taskId,
            taskName
        )
        // The task is copied to a local so that the null check and the publish call use the same
        // reference.
        val t = task
        if (t != null) {
            t.publish(jobType, connectivityCheckResult)
        }
    }

    /**
     * It is set on every runJob, and reading it before the first run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var connectivityCheckResult: AssistantJobResult
}
