/*
 * Immutable report value bundling sdkVersion, gmpAppId, a platform code, installationUuid, build
 * and display version strings, and session and ndkPayload objects. The constructor stores each
 * argument as given, and equals, hashCode and toString each cover all eight fields. session and
 * ndkPayload may be null. equals and hashCode call methods on the five string fields, so those
 * must be non-null.
 */
package app.util3;

public final class CrashlyticsReport extends Report {

  public final String sdkVersion;
  public final String gmpAppId;
  public final int platform;
  public final String installationUuid;
  public final String buildVersion;
  public final String displayVersion;
  public final Session session;
  public final NdkPayload ndkPayload;

  public CrashlyticsReport(
      String sdkVersion,
      String gmpAppId,
      int platform,
      String installationUuid,
      String buildVersion,
      String displayVersion,
      Session session,
      NdkPayload ndkPayload) {
    this.sdkVersion = sdkVersion;
    this.gmpAppId = gmpAppId;
    this.platform = platform;
    this.installationUuid = installationUuid;
    this.buildVersion = buildVersion;
    this.displayVersion = displayVersion;
    this.session = session;
    this.ndkPayload = ndkPayload;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Report) {
      CrashlyticsReport that = (CrashlyticsReport) o;
      // The strings are compared by value. session and ndkPayload are compared through their own
      // equals and count as equal when both are null.
      return this.sdkVersion.equals(that.sdkVersion)
          && this.gmpAppId.equals(that.gmpAppId)
          && this.platform == that.platform
          && this.installationUuid.equals(that.installationUuid)
          && this.buildVersion.equals(that.buildVersion)
          && this.displayVersion.equals(that.displayVersion)
          && (this.session == null
              ? that.session == null
              : this.session.equals(that.session))
          && (this.ndkPayload == null
              ? that.ndkPayload == null
              : this.ndkPayload.equals(that.ndkPayload));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same scheme as the other value types here: start from 1, then for each field
    // multiply by 1000003 and XOR in its hash, with the int platform XORed in directly.
    int h = 1;
    h *= 1000003;
    h ^= this.sdkVersion.hashCode();
    h *= 1000003;
    h ^= this.gmpAppId.hashCode();
    h *= 1000003;
    h ^= this.platform;
    h *= 1000003;
    h ^= this.installationUuid.hashCode();
    h *= 1000003;
    h ^= this.buildVersion.hashCode();
    h *= 1000003;
    h ^= this.displayVersion.hashCode();
    h *= 1000003;
    // A null session or ndkPayload adds 0, consistent with equals treating two nulls as equal.
    h ^= (session == null) ? 0 : this.session.hashCode();
    h *= 1000003;
    h ^= (ndkPayload == null) ? 0 : this.ndkPayload.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "CrashlyticsReport{"
        + "sdkVersion=" + sdkVersion + ", "
        + "gmpAppId=" + gmpAppId + ", "
        + "platform=" + platform + ", "
        + "installationUuid=" + installationUuid + ", "
        + "buildVersion=" + buildVersion + ", "
        + "displayVersion=" + displayVersion + ", "
        + "session=" + session + ", "
        + "ndkPayload=" + ndkPayload
        + "}";
  }

}
