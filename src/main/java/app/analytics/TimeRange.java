/*
 * Fixed spans in milliseconds: WEEK is 7 days, MONTH 31 days, THREE_MONTHS 93 days and ALL_TIME
 * 600 months.
 */
package app.analytics;

public enum TimeRange {
  HOUR(3600000),
  DAY(86400000),
  WEEK(DAY.getLengthMillis() * 7),
  MONTH(DAY.getLengthMillis() * 31),
  THREE_MONTHS(MONTH.getLengthMillis() * 3),
  /**
   * Long arithmetic gives 1,607,040,000,000 ms here, well beyond int range.
   */
  ALL_TIME(MONTH.getLengthMillis() * 600);
  
  private long mLengthMillis;

  TimeRange(long j) {
    this.mLengthMillis = j;
  }

  public long getLengthMillis() {
    return this.mLengthMillis;
  }
}
