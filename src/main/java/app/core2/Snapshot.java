/*
 * Plain mutable holder of one float and two int values.
 */
package app.core2;

public final class Snapshot {

  public float scale;

  public int major;
  public int minor;
}
