/*
 * Trigger source for app visibility events that adds itself to the visibility repository while a
 * listener is attached and removes itself once the listener is set to null.
 */
package trigger

import datasource.AppVisibilityRepository
import task.TriggerListener

/**
 * @see [AppVisibilityRepository]
 */
class AppLifecycleTrigger(val appVisibilityRepository: AppVisibilityRepository) : TriggerDataSource() {

  override val category: TriggerCategory = TriggerCategory.APP_LIFECYCLE_TRIGGER
  override val triggerTypes: List<TriggerEvent> =
    listOf(TriggerEvent.APP_LIFECYCLE, TriggerEvent.APP_BACKGROUND, TriggerEvent.APP_FOREGROUND)

  private var activeListener: TriggerListener? = null

  override var listener: TriggerListener?
    get() = activeListener
    set(value) {
      activeListener = value
      // Clearing the listener unregisters; setting any non-null listener calls add again.
      if (activeListener == null) {
        appVisibilityRepository.remove(this)
      }
      else {
        appVisibilityRepository.add(this)
      }
    }
}
