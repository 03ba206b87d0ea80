package app.speedtest.apps;

/**
 * Whether a larger or a smaller value is better
 */
public enum ComparisonDirection
    {
    /**
     * Decides whether a result passes by being at least or at most the threshold.
     */
    GREATER_BETTER, // 18 gbps is worse than 20 gbps
    SMALLER_BETTER // 10 ms is worse than 5ms
    }
