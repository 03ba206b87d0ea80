/*
 * Receives cell info and cell location changes through the TelephonyCallback listener interfaces
 * and passes each one, as received, to the source given to the constructor. TelephonyCallback
 * exists from Android 12 (API 31), so this listener is usable only there.
 */
package net.evrezo;

import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.TelephonyCallback;

import java.util.List;

public final class CellStateListener extends CellStateBase implements TelephonyCallback.CellLocationListener, TelephonyCallback.CellInfoListener
    {
    public CellStateListener(CellStateSource source)
        {
        super(source);
        }

    @Override
    public final void onCellInfoChanged(List<CellInfo> cellInfo)
        {
        StringBuilder sb = new StringBuilder();
        sb.append("onCellInfoChanged() called with: cellInfo = [");
        sb.append(cellInfo);
        sb.append("]");
        source.onCellInfoUpdate(cellInfo);
        }

    @Override
    public final void onCellLocationChanged(CellLocation location)
        {
        StringBuilder sb = new StringBuilder();
        sb.append("onCellLocationChanged() called with: location = [");
        sb.append(location);
        sb.append("]");
        source.onCellLocationUpdate(location);
        }
    }
