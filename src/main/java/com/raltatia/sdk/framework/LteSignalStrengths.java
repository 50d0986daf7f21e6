/*
 * Filters a SignalStrength snapshot down to its LTE cell entries, returned as a raw List of
 * CellSignalStrengthLte objects.
 */
package com.raltatia.sdk.framework;

import android.telephony.CellSignalStrengthLte;
import android.telephony.SignalStrength;

import java.util.List;

public abstract class LteSignalStrengths {
    public static List getLteSignalStrengths(SignalStrength signalStrength) {
        return signalStrength.getCellSignalStrengths(CellSignalStrengthLte.class);
    }

}
