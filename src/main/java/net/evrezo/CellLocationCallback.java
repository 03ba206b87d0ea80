/*
 * Callback that receives a changed CellLocation.
 */
package net.evrezo;

import android.telephony.CellLocation;

public interface CellLocationCallback
    {
    void onCellLocationChanged(CellLocation cellLocation);
    }
