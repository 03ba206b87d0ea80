/*
 * Maps location on or off, each in a mandatory and an optional form, to same-named TriggerEvent
 * values; the disabled pair is declared in the reverse order of the enabled pair.
 */
package trigger

/** The location-setting conditions; the optional ones never hold a task back. */
enum class LocationSettingsTriggerType(val triggerType: TriggerEvent) {
    LOCATION_ENABLED_MANDATORY(TriggerEvent.LOCATION_ENABLED_MANDATORY),
    LOCATION_ENABLED_OPTIONAL(TriggerEvent.LOCATION_ENABLED_OPTIONAL),
    LOCATION_DISABLED_OPTIONAL(TriggerEvent.LOCATION_DISABLED_OPTIONAL),
    LOCATION_DISABLED_MANDATORY(TriggerEvent.LOCATION_DISABLED_MANDATORY),
}
