/*
 * Gives the case labels AWESOME 1, VERY_GOOD 2, OK 3, POOR 4 and ROCKET 5. Each store has its own
 * try, so a constant missing at run time, which raises NoSuchFieldError, leaves only its slot at 0
 * instead of failing class initialization.
 */
package app.analytics;

import app.speedtest.apps.PerformanceRating;

// Maps PerformanceRating ordinals to switch case labels.
public abstract class PerformanceLevelMap {
  public static final int[] $SwitchMap$app$speedtest$apps$PerformanceRating = new int[PerformanceRating.values().length];

  static {
    try {
      $SwitchMap$app$speedtest$apps$PerformanceRating[PerformanceRating.AWESOME.ordinal()] = 1;
    } catch (NoSuchFieldError unused) {
    }
    try {
      $SwitchMap$app$speedtest$apps$PerformanceRating[PerformanceRating.VERY_GOOD.ordinal()] = 2;
    } catch (NoSuchFieldError unused2) {
    }
    try {
      $SwitchMap$app$speedtest$apps$PerformanceRating[PerformanceRating.OK.ordinal()] = 3;
    } catch (NoSuchFieldError unused3) {
    }
    try {
      $SwitchMap$app$speedtest$apps$PerformanceRating[PerformanceRating.POOR.ordinal()] = 4;
    } catch (NoSuchFieldError unused4) {
    }
    try {
      $SwitchMap$app$speedtest$apps$PerformanceRating[PerformanceRating.ROCKET.ordinal()] = 5;
    } catch (NoSuchFieldError unused5) {
    }
  }
}
