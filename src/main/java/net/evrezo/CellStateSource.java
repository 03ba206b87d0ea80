/*
 * Two callbacks that a source implements to receive telephony updates: one for cell info lists and
 * one for serving-cell location.
 */
package net.evrezo;

import android.telephony.CellInfo;
import android.telephony.CellLocation;

import java.util.List;

/**
 * Receives the cell information and serving cell location that the telephony listeners forward.
 */
public interface CellStateSource
    {
    void onCellInfoUpdate(List<CellInfo> cellInfo);

    void onCellLocationUpdate(CellLocation location);
    }
