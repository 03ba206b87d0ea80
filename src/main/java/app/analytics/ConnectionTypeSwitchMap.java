/*
 * MOBILE gets case 1 and WIFI case 2; every other ConnectionType keeps 0, which a switch over this
 * array sends to its default branch.
 */
package app.analytics;

import model.ConnectionType;

// Maps ConnectionType ordinals to switch case labels.
public abstract class ConnectionTypeSwitchMap {
  public static final int[] $EnumSwitchMapping$0;

  static {
    int[] iArr = new int[ConnectionType.values().length];
    iArr[ConnectionType.MOBILE.ordinal()] = 1;
    iArr[ConnectionType.WIFI.ordinal()] = 2;
    $EnumSwitchMapping$0 = iArr;
  }
}
