/*
 * Rating levels with fixed int values; rate falls back to POOR, and ROCKET is absent from its
 * requirement list.
 */
package app.speedtest.apps;

/**
 * The possible ranks for performance tests
 */
public enum PerformanceRating
    {
    AWESOME(0),
    VERY_GOOD(1),
    OK(2),
    POOR(3),
    ROCKET(4);

    private int mValue;

    PerformanceRating(int value)
        {
        mValue = value;
        }

    public int getValue()
        {
        return mValue;
        }
    }
