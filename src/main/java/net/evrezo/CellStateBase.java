/*
 * Keeps one CellStateSource for subclasses; TelephonyCallback needs Android 12 (API 31) or later.
 */
package net.evrezo;

import android.telephony.TelephonyCallback;

/**
 * Base of the telephony callbacks that forward what they receive to one source.
 */
public abstract class CellStateBase extends TelephonyCallback
    {
    protected final CellStateSource source;

    protected CellStateBase(CellStateSource source)
        {
        this.source = source;
        }
    }
