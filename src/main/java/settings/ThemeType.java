/*
 * Maps the app's colour themes to the integer kept in preferences and back, finding a theme by a
 * linear search over the enum constants.
 */
package settings;

/** The app's colour themes, stored by value under pref_selected_theme. */
public enum ThemeType {
    NORMAL(0),
    COLOR_BLIND_RED(1);

    private final int value;

    ThemeType(int value) {
        this.value = value;
    }

    /**
     * Saved choices rest on this number rather than the ordinal, so reordering the constants
     * leaves them intact as long as each value stays.
     */
    public int getValue() {
        return value;
    }

    /** An unknown stored value falls back to the normal theme. */
    public static ThemeType getSelectedThemeFromValue(int value) {
        for (ThemeType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NORMAL;
    }
}
