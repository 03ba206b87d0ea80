/*
 * Logs an analytics Bundle through a sink and then blocks until a named-event callback reports
 * "_ae" or a timeout passes. onEvent creates a CountDownLatch, stores it in latch and waits on it;
 * onNamedEvent counts that latch down. latch is shared by the two callbacks and is non-null only
 * while onEvent waits. onEvent casts analytics to AnalyticsEventSink and values to TimeUnit, so it
 * relies on the fields as set by the first constructor.
 */
package analytics.bridge;

import android.content.Context;
import android.os.Bundle;

import analytics.api.AnalyticsEventSink;
import app.delegate.CrashLogger;
import logging.ConsoleLogger;
import vellero.VelleRoSupport;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class AnalyticsEventWaiter implements NamedEventListener, BundleListener
    {
    public final Object analytics;
    public final Object lock;
    public final Serializable values;
    public Object latch;
    public boolean received;
    public int timeoutMs;

    public AnalyticsEventWaiter(AnalyticsEventSink analyticsEventSink, TimeUnit timeUnit)
        {
        lock = new Object();
        received = false;
        analytics = analyticsEventSink;
        timeoutMs = 500;
        values = timeUnit;
        }

    public AnalyticsEventWaiter(Context context)
        {
        analytics = context == null ? null : context.getApplicationContext();
        values = new HashMap();
        timeoutMs = 2000;
        lock = VelleRoSupport.DEFAULT;
        received = true;
        latch = null;
        }

    /**
     * Casts values to Map, which holds only when the Context constructor built this object; a
     * repeated key overwrites the earlier value.
     */
    public final void putValue(int i, long j)
        {
        ((Map) values).put(i, j);
        }

    @Override
    public final void onNamedEvent(Bundle bundle, String str)
        {
        // Reading latch once into a local keeps onEvent's reset to null from landing between the
        // check and countDown; with no wait in progress the event is ignored.
        final CountDownLatch countDownLatch = (CountDownLatch) latch;
        if (countDownLatch == null)
            return;
        String remappedName = str;
            {
            if ("_ae".equals(remappedName))
                countDownLatch.countDown();
            }
        }

    @Override
    public final void onEvent(Bundle bundle)
        {
        synchronized (lock)
            {
            CrashLogger crashLogger = CrashLogger.INSTANCE;
            Objects.toString(bundle);
            int i = 2;
            crashLogger.log(i);
            // The latch is stored before logEvent, so a callback fired during logEvent still finds
            // it, and await then returns at once.
            CountDownLatch countDownLatch = new CountDownLatch(1);
            latch = countDownLatch;
            received = false;
            AnalyticsEventSink analyticsEventSink = (AnalyticsEventSink) analytics;
            analyticsEventSink.logEvent(bundle);
            crashLogger.log(i);
            try
                {
                // Times out after timeoutMs in the stored unit, for example 500 with MILLISECONDS;
                // on timeout received stays false.
                if (((CountDownLatch) latch).await(timeoutMs, (TimeUnit) values))
                    {
                    received = true;
                    crashLogger.log(i);
                    }
                else crashLogger.logError("Timeout exceeded while awaiting app exception callback from Analytics listener.", null);
                }
            catch (InterruptedException unused)
                {
                ConsoleLogger.error("FirebaseCrashlytics", "Interrupted while awaiting app exception callback from Analytics listener.", null);
                }
            // Cleared so that later "_ae" events hit the null check in onNamedEvent.
            latch = null;
            }
        }
    }
