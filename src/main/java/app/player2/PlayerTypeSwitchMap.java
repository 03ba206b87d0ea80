/*
 * Maps PlayerType ordinals to switch case numbers: EXOPLAYER maps to 1, and every other constant
 * maps to 0.
 */
package app.player2;

public abstract class PlayerTypeSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[PlayerType.values().length];
        mapping[PlayerType.EXOPLAYER.ordinal()] = 1;
        $EnumSwitchMapping$0 = mapping;
    }
}
