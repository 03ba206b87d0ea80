/*
 * Builds a table from transfer state ordinals to the numbers 1 to 6, filled once when the class
 * loads.
 */
package app.transfer;

public abstract class TransferStateMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // The array is sized to every state, so any state not listed below keeps 0.
        int[] mapping = new int[TransferState.values().length];
        mapping[TransferState.PING_RUNNING.ordinal()] = 1;
        mapping[TransferState.DOWNLOAD_RUNNING.ordinal()] = 2;
        mapping[TransferState.UPLOAD_RUNNING.ordinal()] = 3;
        mapping[TransferState.DOWNLOAD_PREPARING.ordinal()] = 4;
        mapping[TransferState.UPLOAD_PREPARING.ordinal()] = 5;
        mapping[TransferState.UPLOAD_STARTED.ordinal()] = 6;
        $EnumSwitchMapping$0 = mapping;
    }
}
