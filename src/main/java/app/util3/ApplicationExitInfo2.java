/*
 * Immutable process exit record holding pid, process name, reason code, importance, pss and rss
 * values, a timestamp and an optional trace file path. equals, hashCode and toString each cover
 * all eight fields. processName must be non-null, because equals and hashCode call methods on it,
 * while traceFile may be null.
 */
package app.util3;

public final class ApplicationExitInfo2 extends ExitInfo {

  public final int pid;
  public final String processName;
  public final int reasonCode;
  public final int importance;
  public final long pss;
  public final long rss;
  public final long timestamp;
  // Nullable
  public final String traceFile;

  public ApplicationExitInfo2(
      int pid,
      String processName,
      int reasonCode,
      int importance,
      long pss,
      long rss,
      long timestamp,
      String traceFile) {
    this.pid = pid;
    this.processName = processName;
    this.reasonCode = reasonCode;
    this.importance = importance;
    this.pss = pss;
    this.rss = rss;
    this.timestamp = timestamp;
    this.traceFile = traceFile;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ApplicationExitInfo2) {
      ApplicationExitInfo2 that = (ApplicationExitInfo2) o;
      return this.pid == that.pid
          && this.processName.equals(that.processName)
          && this.reasonCode == that.reasonCode
          && this.importance == that.importance
          && this.pss == that.pss
          && this.rss == that.rss
          && this.timestamp == that.timestamp
          && (this.traceFile == null
              ? that.traceFile == null
              : this.traceFile.equals(that.traceFile));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Start from 1, then for each field in declaration order multiply by 1000003 and XOR the field
    // in, so field order affects the result.
    int h = 1;
    h *= 1000003;
    h ^= this.pid;
    h *= 1000003;
    h ^= this.processName.hashCode();
    h *= 1000003;
    h ^= this.reasonCode;
    h *= 1000003;
    h ^= this.importance;
    h *= 1000003;
    // Folds the long into 32 bits by XORing its high word onto its low word before ^= keeps the
    // low 32 bits. For pss = 2^32 the contribution is 1, not the 0 that plain truncation would
    // give.
    h ^= (this.pss >>> 32) ^ this.pss;
    h *= 1000003;
    h ^= (this.rss >>> 32) ^ this.rss;
    h *= 1000003;
    h ^= (this.timestamp >>> 32) ^ this.timestamp;
    h *= 1000003;
    // A null trace file adds 0, which matches equals treating two null trace files as equal.
    h ^= (traceFile == null) ? 0 : this.traceFile.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "ApplicationExitInfo{"
        + "pid=" + pid + ", "
        + "processName=" + processName + ", "
        + "reasonCode=" + reasonCode + ", "
        + "importance=" + importance + ", "
        + "pss=" + pss + ", "
        + "rss=" + rss + ", "
        + "timestamp=" + timestamp + ", "
        + "traceFile=" + traceFile
        + "}";
  }

}
