/*
 * Passed to BaseTest's checks and to MeasurementTask on completion.
 */
package measurement;

/** The direction a throughput test measures. */
public enum TestType {
    DOWNLOAD,
    UPLOAD
}
