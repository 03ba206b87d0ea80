/*
 * The callback that a ping run reports results, errors and progress to.
 */
package ping

/** Hears a ping run's results, errors and progress. */
interface PingListener {
    fun applyPingResults(results: ArrayList<*>)
    fun onPingError(e: Exception)
    fun onPingProgress(loadedResult: PingResult?)
}
