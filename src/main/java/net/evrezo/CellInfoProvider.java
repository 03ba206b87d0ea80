/*
 * Returns the CellInfo list read through a given TelephonyManager.
 */
package net.evrezo;

import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import java.util.List;

public interface CellInfoProvider
    {
    List<CellInfo> getCellInfos(TelephonyManager telephonyManager);
    }
