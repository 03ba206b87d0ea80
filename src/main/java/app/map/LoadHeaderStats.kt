/*
 * Runs the presenter's header-stats load straight through when the coroutine starts, and completes
 * with Unit without suspending.
 */
package app.map

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The coroutine body the main screen launches to reload the results map's header statistics. */
class LoadHeaderStats(
    private val presenter: MapPresenter,
    private val completion: Continuation<*>?,
) : Function2<CoroutineScope, Continuation<Unit>, Any?> {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        presenter.loadHeaderStats()
        // Returning Unit rather than a suspension marker ends the coroutine here.
        return Unit
    }
}
