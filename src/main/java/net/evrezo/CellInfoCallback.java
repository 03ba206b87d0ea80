/*
 * Callback that receives a list of CellInfo objects.
 */
package net.evrezo;

import android.telephony.CellInfo;

import java.util.List;

public interface CellInfoCallback
    {
    void onCellInfo(List<CellInfo> list);
    }
