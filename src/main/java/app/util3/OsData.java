/*
 * Immutable OS description with a release, a code name and a rooted flag. The constructor throws
 * NullPointerException for a null release or code name, which lets equals and hashCode dereference
 * both without checks.
 */
package app.util3;

public final class OsData {

  /**
   * The version of the operating system on the device.
   */
  public final String osRelease;
  /**
   * Never null, because the constructor enforces it.
   */
  public final String osCodeName;
  /**
   * Whether the device has a rooted operating system
   */
  public final boolean isRooted;

  public OsData(String osRelease, String osCodeName, boolean isRooted) {
    // The release is checked first, so when both strings are null the message names osRelease.
    if (osRelease == null) {
      throw new java.lang.NullPointerException("Null osRelease");
    }
    this.osRelease = osRelease;
    if (osCodeName == null) {
      throw new java.lang.NullPointerException("Null osCodeName");
    }
    this.osCodeName = osCodeName;
    this.isRooted = isRooted;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof OsData) {
      OsData that = (OsData) o;
      return (this.osRelease.equals(that.osRelease))
           && (this.osCodeName.equals(that.osCodeName))
           && (this.isRooted == that.isRooted);
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.osRelease.hashCode();
    h *= 1000003;
    h ^= this.osCodeName.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    h ^= this.isRooted ? 1231 : 1237;
    return h;
  }

  @Override
  public String toString() {
    return "OsData{"
        + "osRelease=" + osRelease + ", "
        + "osCodeName=" + osCodeName + ", "
        + "isRooted=" + isRooted
        + "}";
  }

}
