/*
 * The three measured quantities that a requirement threshold can be looked up by.
 */
package app.speedtest.apps;

public enum MetricType
    {
    DOWNLOAD,
    UPLOAD,
    LATENCY
    }
