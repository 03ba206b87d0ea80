/*
 * A single method: implementers return any snapshot object, or null when there is nothing to save.
 */
package app.core

/**
 * What RestorableStateProvider's first kind saves from: asked for its current state when the
 * owner's state is saved.
 */
interface OnVideoTestListener {
    fun currentState(): Any?
}
