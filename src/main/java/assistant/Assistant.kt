/*
 * Each of the four getters returns this, so config.recipeStore.settings.recipesHolder, or any part
 * of that chain, is this same object and carries no state of its own. When no evaluator is passed
 * a new Evaluator is made, and the job results start as an empty map.
 */
package assistant

import evaluation.Evaluator
import recipes.Recipe
import status.JobResult

/**
 * The connectivity assistant: the latest job results of each task, the recipes and the
 * evaluator. The job reads the recipes through config.recipeStore.settings.recipesHolder, which
 * all name this holder.
 */
class Assistant(val recipes: List<Recipe>, val evaluator: Evaluator = Evaluator()) {
    /** The latest job results by task id; guarded by the map's monitor. */
    class SharedJobData {
        val jobResults = HashMap<Long, MutableList<JobResult>>()
    }

    val sharedJobData = SharedJobData()
    val config: Assistant get() = this
    val recipeStore: Assistant get() = this
    val settings: Assistant get() = this
    val recipesHolder: Assistant get() = this
}
