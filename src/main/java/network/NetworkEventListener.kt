/*
 * Lets the stabiliser call back once a burst has settled.
 */
package network

/** Told once a burst of network events has settled. */
interface NetworkEventListener {
    fun evaluate()
}
