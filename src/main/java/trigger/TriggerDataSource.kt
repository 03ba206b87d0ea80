/*
 * Base for sources that raise trigger events: subclasses supply a category and event list, and
 * starting, stopping or evaluating hands this source to the attached listener under that
 * listener's lock.
 */
package trigger

import task.TriggerListener

abstract class TriggerDataSource {
  abstract val category: TriggerCategory
  abstract val triggerTypes: List<TriggerEvent>

  open var listener: TriggerListener? = null

  open fun onStart() = evaluate()

  open fun onStop() = evaluate()

  fun evaluate() {
    // Read once, so the lock and all three calls use the same listener.
    val currentListener = listener
    if (currentListener != null) {
      synchronized(currentListener.lock) {
        currentListener.evaluate()
        currentListener.add(this)
        currentListener.check(category)
      }
    }
  }
}
