package ui;

/** Layout callback of BackgroundTaskRunner kind 17 (which makes no call on it). */
public interface LayoutCallback {
}
