/*
 * Answers remote-config fetch outcomes by logging under the RemoteConfig tag: completion at debug
 * level, failure at warning level. Neither method retries or throws.
 */
package io.sentry;

import android.util.Log;

import app.remoteconfig.PresenterEvent;

import meteor.test.and.grade.internet.connection.speed.Application;

/** The application's remote-config callback (shortened name; not a Sentry class): logs the outcome. */
public final class x1_2 implements PresenterEvent {
    public final Application application;

    public x1_2(Application application) {
        this.application = application;
    }

    @Override
    public void onFetchComplete() {
        Log.d("RemoteConfig", "Remote config fetch finished");
    }

    @Override
    public void onFetchFailed() {
        Log.w("RemoteConfig", "Remote config fetch failed; defaults stay in use");
    }
}
