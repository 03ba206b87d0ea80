package signal;

import android.telephony.CellSignalStrengthLte;
import android.telephony.SignalStrength;

import java.util.List;

/** Shortened SignalStrength helper: the LTE entries (API 29+). */
public class SignalStrengthListHelper {
    public static List<CellSignalStrengthLte> getLteSignalStrengths(SignalStrength signalStrength) {
        return signalStrength.getCellSignalStrengths(CellSignalStrengthLte.class);
    }
}
