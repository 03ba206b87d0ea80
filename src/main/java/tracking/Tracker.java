/*
 * Presenter for the agreement screen, used in two layers built by the two constructors. The inner
 * instance puts the same PreferencesManager in delegate and source, keeps the SDK controller and
 * executor, and starts enabled. The outer instance wraps an inner one in delegate and source,
 * takes over its controller and executor, and starts disabled. It also adds the ActivityHost as
 * both host and view, plus an analytics tracker. Fields are typed Object, so callers cast them to
 * the type of the layer they hold.
 */
package tracking;

import app.analytics.AnalyticsTracker;
import app.telemetry.SdkController;

import host.ActivityHost;

import java.util.concurrent.Executor;

import preferences.PreferencesManager;

/**
 * The agreement screen's presenter. Built twice: the inner one holds the preferences (delegate and
 * source), the SDK controller and the executor the consent task runs on; the outer one holds the
 * screen (activityHost and view), the inner one (delegate and source) and the analytics tracker.
 */
public final class Tracker {
    public final Object delegate;
    public final Object source;
    public final Object executor;
    public final Object activityHost;
    public final Object view;
    public final SdkController sdkController;
    public final AnalyticsTracker analytics;
    /**
     * Outer: set once the user opened the data-collection settings from the agreement text.
     * Inner: collection is on unless the user chose otherwise.
     */
    public boolean enabled;

    public Tracker(PreferencesManager preferencesManager, SdkController sdkController, Executor executor) {
        this.delegate = preferencesManager;
        this.source = preferencesManager;
        this.sdkController = sdkController;
        this.executor = executor;
        this.activityHost = null;
        this.view = null;
        this.analytics = null;
        this.enabled = true;
    }

    public Tracker(ActivityHost activityHost, Tracker inner, AnalyticsTracker analytics) {
        this.activityHost = activityHost;
        this.view = activityHost;
        this.delegate = inner;
        this.source = inner;
        this.analytics = analytics;
        this.sdkController = inner.sdkController;
        this.executor = inner.executor;
        this.enabled = false;
    }

    /**
     * track and trackEvent both forward to analytics, which the inner constructor leaves null, so
     * only an outer instance may call them.
     */
    public void track(String event) {
        analytics.trackEvent(event);
    }

    public void trackEvent(String event) {
        analytics.trackEvent(event);
    }
}
