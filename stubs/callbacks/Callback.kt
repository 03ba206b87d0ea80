package callbacks

/** A plain callback with no arguments. */
interface Callback {
    fun onCallback()
}
