/*
 * Declares the audio trigger source: its category and the events it can raise. The events come in
 * on and not-on pairs for any call, telephony calls and VoIP calls. audioManager stays available
 * for conditions to read the mode.
 */
package datasource

import android.media.AudioManager
import trigger.TriggerCategory
import trigger.TriggerDataSource
import trigger.TriggerEvent

/** The audio mode (ringing, in a call, in a VoIP call); its receiver calls evaluate() on mode changes. */
class AudioDataSource(val audioManager: AudioManager) : TriggerDataSource() {
    override val category: TriggerCategory = TriggerCategory.AUDIO_TRIGGER
    override val triggerTypes: List<TriggerEvent> = listOf(
        TriggerEvent.AUDIO_ON_CALL, TriggerEvent.AUDIO_NOT_ON_CALL, TriggerEvent.AUDIO_ON_TELEPHONY_CALL,
        TriggerEvent.AUDIO_NOT_ON_TELEPHONY_CALL, TriggerEvent.AUDIO_ON_VOIP_CALL, TriggerEvent.AUDIO_NOT_ON_VOIP_CALL
    )
}
