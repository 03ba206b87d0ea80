/*
 * Lists the events that can start a test, each with a fixed integer code, and keeps a static table
 * that maps a code back to its constant. The static block fills the table when the class loads and
 * throws if two constants share a code. A duplicate therefore fails the first use of the enum
 * instead of making a lookup return the wrong trigger.
 */
package com.raltatia.sdk.framework;

import android.util.SparseArray;

enum TNAT_SDK_TEST_TRIGGER_ENUM {

    OnStart(0),

    ConnectionChange(1),

    LocationChange(2),

    BackgroundFetch(3),

    OnStop(4),

    OnEnteringForeground(5),

    OnEnteringBackground(6),

    OnManualRequest(7),
    OnExport(8),

    OnServerResponseTimer(9),

    OnThroughputTimer(10),

    ConnectionEnd(11),

    ExportStart(12),

    VideoStart(13),

    VideoEnd(14),

    OnCallStart(15),

    OnCallEnd(16),

    OnPassiveTimer(17),

    OnSecondaryCellChange(18),

    OnArchive(19),

    OnBackgroundProcessing(20),

    OnPathReportStart(21),

    OnPathReportEnd(22),

    OnServiceStart(23);

    /**
     * Sized to the number of constants; the codes run from 0 to 23, each used once.
     */
    static final private SparseArray<TNAT_SDK_TEST_TRIGGER_ENUM> repToEnum = new SparseArray<>(
            TNAT_SDK_TEST_TRIGGER_ENUM
                    .values().length
    );

    static {
        for (TNAT_SDK_TEST_TRIGGER_ENUM p : TNAT_SDK_TEST_TRIGGER_ENUM.values()) {
            if (repToEnum.get(p.getValue()) != null)
                throw new RuntimeException(
                        "Duplicate representation number " + p.getValue() + " for " + p.name()
                                + ", already assigned to " + repToEnum.get(p.getValue())
                                .name()
                );
            repToEnum.put(p.getValue(), p);
        }
    }

    private final int value;

    TNAT_SDK_TEST_TRIGGER_ENUM(int value) {
        this.value = value;
    }

    /**
     * Returns null for a code with no constant, for example 24 or -1.
     */
    public static TNAT_SDK_TEST_TRIGGER_ENUM getTriggerFromInt(int value) {
        return repToEnum.get(value);
    }

    public int getValue() {
        return value;
    }
}
