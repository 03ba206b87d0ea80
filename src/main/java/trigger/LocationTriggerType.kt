/*
 * Maps the improved-fix and expired-fix conditions to their TriggerEvent values, one to one.
 */
package trigger

/** The location-fix conditions. */
enum class LocationTriggerType(val triggerType: TriggerEvent) {
    LOCATION_HAS_IMPROVED(TriggerEvent.LOCATION_HAS_IMPROVED),
    LOCATION_EXPIRED(TriggerEvent.LOCATION_EXPIRED),
}
