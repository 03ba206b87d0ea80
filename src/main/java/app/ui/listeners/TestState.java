package app.ui.listeners;

/**
 * Stages of a speed test; READY gates the monster badge.
 */
public enum TestState {
    READY, STARTED, FINISHED, RUNNING_PING, RUNNING_DOWNLOAD, RUNNING_UPLOAD,
}
