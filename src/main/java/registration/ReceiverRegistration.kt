package registration

import android.content.BroadcastReceiver

/** A receiver the SDK registers for as long as it runs, whatever its tasks. */
class ReceiverRegistration(val receiver: BroadcastReceiver)
