/*
 * Trigger source for the app standby bucket category, exposing the five bucket events and the
 * system status from which DataSourceTrigger reads the current bucket.
 */
package trigger

import devicestatus.SystemStatus

/**
 * @see [AppStandbyBucketTriggerType]
 */
class AppBucketTrigger(
  val systemStatus: SystemStatus
) : TriggerDataSource() {
  override val category: TriggerCategory = TriggerCategory.APP_BUCKET_TRIGGER
  override val triggerTypes: List<TriggerEvent> = listOf(
    TriggerEvent.APP_BUCKET_ACTIVE,
    TriggerEvent.APP_BUCKET_FREQUENT,
    TriggerEvent.APP_BUCKET_RARE,
    TriggerEvent.APP_BUCKET_RESTRICTED,
    TriggerEvent.APP_BUCKET_WORKING_SET
  )
}
