/*
 * NDK payload pairing a PayloadFiles container with a nullable orgId. Equality and hashing look at
 * the container's items rather than at the container object.
 */
package app.util3;

public final class FilesPayload extends NdkPayload {

  public final PayloadFiles files;

  public final String orgId;

  public FilesPayload(PayloadFiles files, String orgId) {
    this.files = files;
    this.orgId = orgId;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof NdkPayload) {
      FilesPayload that = (FilesPayload) o;
      // Two payloads whose distinct PayloadFiles instances hold equal items are equal, and
      // hashCode reads the same items so the two stay consistent.
      return this.files.items.equals(that.files.items)
          && (this.orgId == null
              ? that.orgId == null
              : this.orgId.equals(that.orgId));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= files.items.hashCode();
    h *= 1000003;
    h ^= (orgId == null) ? 0 : this.orgId.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "FilesPayload{"
        + "files=" + files + ", "
        + "orgId=" + orgId
        + "}";
  }

}
