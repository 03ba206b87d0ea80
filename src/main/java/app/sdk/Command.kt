/*
 * Gives each requested SDK action a single run entry point, so callers can trigger any of them the
 * same way.
 */
package app.sdk

/**
 * One action the task SDK carries out on request (initialise, consent, schedule, stop, ...).
 */
interface Command {
    fun run()
}
