/*
 * NORMAL gets case 1 and COLOR_BLIND_RED case 2, as AppUtils.applyTheme expects; any other
 * ThemeType stays 0 and reaches the default branch.
 */
package app.analytics;

import settings.ThemeType;

// Maps ThemeType ordinals to switch case labels.
public abstract class ThemeSwitchMap {
  public static final int[] $SwitchMap$settings$ThemeType = new int[ThemeType.values().length];

  static {
    try {
      $SwitchMap$settings$ThemeType[ThemeType.NORMAL.ordinal()] = 1;
    } catch (NoSuchFieldError unused) {
    }
    try {
      $SwitchMap$settings$ThemeType[ThemeType.COLOR_BLIND_RED.ordinal()] = 2;
    } catch (NoSuchFieldError unused2) {
    }
  }
}
