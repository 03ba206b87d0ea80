/*
 * Pairs each audio call condition with the TriggerEvent of the same name; the entries come in on
 * and not-on pairs for any call, telephony calls and VoIP calls.
 */
package trigger

/** The audio-mode call conditions. */
enum class AudioTriggerType(val triggerType: TriggerEvent) {
    AUDIO_ON_CALL(TriggerEvent.AUDIO_ON_CALL),
    AUDIO_NOT_ON_CALL(TriggerEvent.AUDIO_NOT_ON_CALL),
    AUDIO_ON_TELEPHONY_CALL(TriggerEvent.AUDIO_ON_TELEPHONY_CALL),
    AUDIO_NOT_ON_TELEPHONY_CALL(TriggerEvent.AUDIO_NOT_ON_TELEPHONY_CALL),
    AUDIO_ON_VOIP_CALL(TriggerEvent.AUDIO_ON_VOIP_CALL),
    AUDIO_NOT_ON_VOIP_CALL(TriggerEvent.AUDIO_NOT_ON_VOIP_CALL),
}
