package detectors

import android.content.Context
import android.telephony.TelephonyManager

/** The device's telephony service, for jobs that note the radio's state. */
class ServiceStateDetector(context: Context) {
    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
}
