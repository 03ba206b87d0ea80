package ui.attrs;

/** Material's styleable of its radio button (0 buttonTint, 1 useMaterialThemeColors) under a shortened name. */
public final class StyleableAttrs {
    public static final int[] COMPOUND_BUTTON = com.google.android.material.R.styleable.MaterialRadioButton;

    private StyleableAttrs() {}
}
