/*
 * The transfer stages in the order a test passes through them.
 */
package app.transfer

/** Stages of a speed test's transfer, as TransferStateMapping maps them. */
enum class TransferState {
    PING_RUNNING,
    DOWNLOAD_PREPARING,
    DOWNLOAD_RUNNING,
    UPLOAD_PREPARING,
    UPLOAD_STARTED,
    UPLOAD_RUNNING,
}
