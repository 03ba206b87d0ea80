/*
 * Radio button that can tint itself with a four-state color list built from the theme's activated,
 * on-surface and surface colors. The constructor wraps the context in the radio button style,
 * applies an explicit tint from attribute index 0, and reads the theme-colors flag from index 1.
 * When the view is attached, the material tint is applied only if that flag is on and no tint list
 * is set yet. setUseMaterialThemeColors switches the tint on or off at runtime.
 */
package ui.radio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import meteor.test.and.grade.internet.connection.speed.R;

import app.util.BundleUtils;
import net.ColorStateHelper;
import ui.attrs.StyleableAttrs;
import ui.compat.ButtonTintCompat;
import ui.styles.ThemedTypedArrays;
import ui.theme.ThemeWrapper;

public final class MaterialRadioButton extends androidx.appcompat.widget.AppCompatRadioButton
    {
    /**
     * The rows match the color indexes: enabled checked, enabled unchecked, disabled checked,
     * disabled unchecked. ColorStateList uses the first row that matches the current state.
     */
    public static final int[][] STATE_COLORS =
            {
                    { android.R.attr.state_enabled, android.R.attr.state_checked },
                    { android.R.attr.state_enabled, -android.R.attr.state_checked },
                    { -android.R.attr.state_enabled, android.R.attr.state_checked },
                    { -android.R.attr.state_enabled, -android.R.attr.state_checked },
            };
    public ColorStateList materialTintList;
    public boolean useMaterialThemeColors;

    public MaterialRadioButton(Context context, AttributeSet attributeSet)
        {
        // Wraps the context so the material radio button style applies even when the caller's
        // theme does not set it.
        super(ThemeWrapper.wrap(context, attributeSet, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attributeSet, 0);
        Context mThemeContext = getContext();
        TypedArray a = ThemedTypedArrays.obtain(mThemeContext, attributeSet, StyleableAttrs.COMPOUND_BUTTON, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
        if (a.hasValue(0))
            BundleUtils.setButtonTintList(this, ColorStateHelper.getColorStateList(mThemeContext, a, 0));
        useMaterialThemeColors = a.getBoolean(1, false);
        // The TypedArray is returned to the pool here, so it must not be read after this call.
        a.recycle();
        }

    /**
     * Built on first use and cached, so later calls reuse the same list without resolving the
     * theme colors again.
     */
    private ColorStateList getMaterialThemeColorsTintList()
        {
        if (materialTintList == null)
            {
            int[] iArr = new int[4];
            int colorControlActivated =
                    BundleUtils.resolveColorAttr(this, R.attr.colorControlActivated);
            int colorOnSurface =
                    BundleUtils.resolveColorAttr(this, R.attr.colorOnSurface);
            int colorSurface =
                    BundleUtils.resolveColorAttr(this, R.attr.colorSurface);
            // Each color comes from BundleUtils.compositeColor with an alpha, the surface color
            // and a foreground color. Enabled checked uses 1.0 with colorControlActivated, enabled
            // unchecked uses 0.54 with colorOnSurface, and both disabled states use 0.38 with
            // colorOnSurface.
            iArr[0] = BundleUtils.compositeColor(1.0F, colorSurface, colorControlActivated);
            iArr[1] = BundleUtils.compositeColor(0.54F, colorSurface, colorOnSurface);
            iArr[2] = BundleUtils.compositeColor(0.38F, colorSurface, colorOnSurface);
            iArr[3] = BundleUtils.compositeColor(0.38F, colorSurface, colorOnSurface);
            materialTintList = new ColorStateList(STATE_COLORS, iArr);
            }
        return materialTintList;
        }

    @Override
    public final void onAttachedToWindow()
        {
        super.onAttachedToWindow();
        // On Lollipop and later the tint is read through ButtonTintCompat, on older versions
        // through the support tint. A tint already set, for example from attribute index 0, is
        // left in place.
        if (useMaterialThemeColors && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? ButtonTintCompat.getButtonTintList(this) : getSupportButtonTintList()) == null)
            setUseMaterialThemeColors(true);
        }

    /**
     * Turning the flag off sets the tint to null rather than restoring an earlier tint.
     */
    public void setUseMaterialThemeColors(boolean value)
        {
        useMaterialThemeColors = value;
        if (value)
            BundleUtils.setButtonTintList(this, getMaterialThemeColorsTintList());
        else BundleUtils.setButtonTintList(this, null);
        }
    }
