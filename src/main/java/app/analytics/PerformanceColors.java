/*
 * Holds the speed-rating colors of the current theme in one enum-wide instance. init reads eleven
 * theme attributes in one pass and caches them; the getters only return those cached ints, so
 * before init, or after a theme change without a new init, they give 0 or stale colors.
 * getColorForPerformance maps a PerformanceRating to its fill color, falling back to the poor
 * color.
 */
package app.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import app.speedtest.apps.PerformanceRating;

import meteor.test.and.grade.internet.connection.speed.R;

public enum PerformanceColors {
  INSTANCE;
  
  private int mColorAwesome;
  private int mColorAwesomeText;
  private int mColorOk;
  private int mColorOkText;
  private int mColorPoor;
  private int mColorPoorText;
  private int mColorRocket;
  private int mColorRocketInverted;
  private int mColorRocketText;
  private int mColorVeryGood;
  private int mColorVeryGoodText;

  public int getAttrColor(Context context, int i9) {
    TypedValue typedValue = new TypedValue();
    // With resolveRefs true, attribute references are followed down to the final value, whose data
    // field is returned as the color.
    context.getTheme().resolveAttribute(i9, typedValue, true);
    return typedValue.data;
  }

  public int getColorAwesome() {
    return this.mColorAwesome;
  }

  public int getColorAwesomeText() {
    return this.mColorAwesomeText;
  }

  public int getColorForPerformance(PerformanceRating performanceRating) {
    // Null and any rating without a case fall back to the poor color, so callers always get one of
    // the cached colors.
    if (performanceRating == null) {
      return this.mColorPoor;
    }
    switch (performanceRating) {
      case AWESOME:
        return this.mColorAwesome;
      case VERY_GOOD:
        return this.mColorVeryGood;
      case OK:
        return this.mColorOk;
      case POOR:
        return this.mColorPoor;
      case ROCKET:
        return this.mColorRocket;
      default:
        return this.mColorPoor;
    }
  }

  public int getColorOk() {
    return this.mColorOk;
  }

  public int getColorOkText() {
    return this.mColorOkText;
  }

  public int getColorPoor() {
    return this.mColorPoor;
  }

  public int getColorPoorText() {
    return this.mColorPoorText;
  }

  public int getColorRocket() {
    return this.mColorRocket;
  }

  public int getColorRocketInverted() {
    return this.mColorRocketInverted;
  }

  public int getColorRocketText() {
    return this.mColorRocketText;
  }

  public int getColorVeryGood() {
    return this.mColorVeryGood;
  }

  public int getColorVeryGoodText() {
    return this.mColorVeryGoodText;
  }

  @SuppressLint({"ResourceType"})
  public void init(Context context) {
    // The indexes 0 to 10 in the getColor calls follow the order of this attribute array, so
    // reordering one without the other swaps colors; each second argument is the fallback used
    // when the theme lacks that attribute.
    TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{R.attr.speed_rocket, R.attr.speed_awesome, R.attr.speed_very_good, R.attr.speed_ok, R.attr.speed_poor, R.attr.speed_rocket_text, R.attr.speed_awesome_text, R.attr.speed_very_good_text, R.attr.speed_ok_text, R.attr.speed_poor_text, R.attr.speed_rocket_inverted});
    this.mColorRocket = obtainStyledAttributes.getColor(0, -1);
    this.mColorAwesome = obtainStyledAttributes.getColor(1, -256);
    this.mColorVeryGood = obtainStyledAttributes.getColor(2, -65536);
    this.mColorOk = obtainStyledAttributes.getColor(3, -65281);
    this.mColorPoor = obtainStyledAttributes.getColor(4, -7829368);
    this.mColorRocketText = obtainStyledAttributes.getColor(5, -16776961);
    this.mColorAwesomeText = obtainStyledAttributes.getColor(6, -1);
    this.mColorVeryGoodText = obtainStyledAttributes.getColor(7, -1);
    this.mColorOkText = obtainStyledAttributes.getColor(8, -1);
    this.mColorPoorText = obtainStyledAttributes.getColor(9, -7829368);
    this.mColorRocketInverted = obtainStyledAttributes.getColor(10, -16776961);
    // The TypedArray is recycled once all eleven colors are copied out and must not be read
    // afterwards.
    obtainStyledAttributes.recycle();
  }
}
