/*
 * Base for results made of parts; a part whose settings stay null has no settings of its own.
 */
package results

import status.JobResult

/** A result made of several sub-results, each with its own settings (enabled or not). */
abstract class CompositeJobResult : JobResult() {
    abstract val results: List<Part>

    abstract class Part : JobResult() {
        open val settings: Settings? get() = null
    }

    class Settings(val enabled: Boolean)
}
