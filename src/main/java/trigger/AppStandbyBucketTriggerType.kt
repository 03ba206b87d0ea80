/*
 * Declaration order matches ascending rawBucketValue, from 10 for ACTIVE to 45 for RESTRICTED, so
 * comparing ordinals and comparing raw values give the same ordering.
 */
package trigger

/** The app standby bucket conditions: the bucket must be at most [rawBucketValue] (UsageStatsManager values). */
enum class AppStandbyBucketTriggerType(val triggerType: TriggerEvent, val rawBucketValue: Int) {
    ACTIVE(TriggerEvent.APP_BUCKET_ACTIVE, 10),
    WORKING_SET(TriggerEvent.APP_BUCKET_WORKING_SET, 20),
    FREQUENT(TriggerEvent.APP_BUCKET_FREQUENT, 30),
    RARE(TriggerEvent.APP_BUCKET_RARE, 40),
    RESTRICTED(TriggerEvent.APP_BUCKET_RESTRICTED, 45),
}
