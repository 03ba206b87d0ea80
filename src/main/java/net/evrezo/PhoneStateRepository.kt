package net.evrezo

import android.telephony.TelephonyManager

/** One SIM's phone state, read through that subscription's TelephonyManager (null on a device without telephony). */
class PhoneStateRepository(val telephonyManager: TelephonyManager?)
