/*
 * Runs one of about twenty unrelated small jobs from a single Runnable: the int kind picked at
 * construction chooses a branch in run(), and the three Object fields hold that branch's inputs,
 * cast to whatever types it needs. Some branches are short UI or callback relays, some store or
 * fetch analytics data through the session and service objects, one runs an upload worker thread,
 * one gathers video details, and the default branch fills a performance grid. Kind 2 builds and
 * posts a kind 1 runner to hand its result back, and kind 19 may schedule a ScheduledAction that
 * points back at this runner. Each instance is immutable once built, so it runs with the same
 * inputs every time.
 */
package app.task;

import transfer.DelayedRunnable;
import transfer.ScheduledAction;
import upload.TaskType;

import android.app.job.JobParameters;
import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.n_2;
import androidx.fragment.app.o_2;
import androidx.fragment.app.u1_2;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.internal.measurement.b0_2;
import com.google.android.gms.internal.measurement.b_2;
import com.google.android.gms.internal.measurement.d9_2;
import com.google.android.gms.internal.measurement.g0_2;
import com.google.android.gms.internal.measurement.g2_2;
import com.google.android.gms.internal.measurement.h2_2;
import com.google.android.gms.internal.measurement.k2_2;
import com.google.android.gms.internal.measurement.l0_2;
import com.google.android.gms.internal.measurement.l2_2;
import com.google.android.gms.internal.measurement.w0_2;
import com.google.android.gms.internal.measurement.y_2;
import com.google.android.gms.internal.measurement.z_2;

import app.analytics.AppUtils;
import app.analytics.ResourceLookup;
import app.runner.TaskRunnable;
import app.speedtest.apps.AppConfig;
import app.speedtest.apps.PerformanceRating;
import views.ParcelViewHelper;
import latency.KeyValue;
import vellero.Preconditions;
import speedtest.ui.AppPerformanceFragment;
import speedtest.ui.PerformanceGridResizer;

import res.TypefaceListener;
import upload.UploadManager;
import ui.LayoutCallback;
import jobs.AppJobService;
import video.NetworkGenerationTriggerType;
import video.PowerConnectedTriggerType;
import video.VideoInfo;
import lifecycle.LifecycleStateP;
import lifecycle.LifecycleStateQ;
import util.ResultCallback;
import common.BundleUtils;
import typeface.CallbackHolder;
import ipc.ParcelTransactor;
import rules.EvaluationResult;

import net.AnalyticsStorage;
import net.AppIdLogValue;
import net.AppInstanceIdFetcher;
import net.AppInstanceIdHolder;
import net.AppMetadata;
import net.ConditionalProperty;
import net.ConfigConstants;
import net.ConfigStore;
import net.DatabaseHelper;
import net.ErrorReporter;
import net.EventBundleBuilder;
import net.EventParams;
import net.EventProcessor;
import net.FeatureFlag;
import net.FeatureFlags;
import net.InstallReferrerRequest;
import net.JobSchedulerDelegate;
import net.MeasurementClient;
import net.MeasurementConfig;
import net.MeasurementEvent;
import net.ParameterHelper;
import net.ReferrerClientHolder;
import net.ServiceHelper;
import net.SessionManager;
import net.Tracks;
import net.UserProperty;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.customviews.CircularTextView;

/**
 * Runnable shared by several unrelated small tasks; {@code kind} selects which one runs.
 */
public final class BackgroundTaskRunner implements Runnable {

    /**
     * Chooses the branch in run(). Kinds 0 to 20 each have their own case, and any other value,
     * negative ones included, falls to the default branch that builds the performance grid.
     */
    public final int kind;
    /**
     * The role of target, argument and context changes from kind to kind. For example, target is a
     * Callable for kind 2, an AppMetadata for kinds 14 and 15, and a Map of apps to ratings in the
     * default branch. Callers must pass the types that kind's branch casts to, or run() throws
     * ClassCastException.
     */
    public final Object target;
    public final Object argument;
    public final Object context;

    /**
     * Arguments are taken in field order: target, argument, context.
     */
    public BackgroundTaskRunner(final Object target, final Object argument, final Parcelable context, final int kind) {
        // Java only picks this constructor when the third argument is statically a Parcelable. Any
        // other third argument goes to the second constructor, which stores the fields in a
        // different order.
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.context = context;
    }

    /**
     * Kind 0. Passes the loaded Typeface to the holder's listener, and does nothing if no listener
     * is set.
     */
    private void notifyTypefaceLoaded() {
        CallbackHolder holder = (CallbackHolder) this.target;
        Typeface typeface = (Typeface) this.argument;
        TypefaceListener listener = (TypefaceListener) holder.listener;
        if (listener != null) {
            listener.onTypefaceLoaded(typeface);
        }
    }

    /**
     * Kind 2. Calls the Callable in target on the current thread, then posts the result to the
     * Handler in context so that the ResultCallback in argument gets it on the Handler's thread.
     */
    private void callAndPostResult() {
        Object done = null;
        // Any exception from call() is swallowed, so the callback then receives null. A null
        // result and a failed call look the same to it.
        try {
            final Callable<?> doo = (Callable<?>) this.target;
            done = doo.call();
        } catch (Exception ignored) {
        }
        // The posted runner is built as (this, callback, done, 1). Because done is a plain Object,
        // the second constructor applies, so context is this runner, target is the callback and
        // argument is the result. That is exactly the layout deliverCallbackResult expects.
        ResultCallback callback = (ResultCallback) this.argument;
        ((Handler) this.context).post(new BackgroundTaskRunner(this, callback, done, 1));
    }

    /**
     * Kind 1. Runs on the Handler thread when callAndPostResult posts it, and passes the stored
     * result, which may be null, to the callback.
     */
    private void deliverCallbackResult() {
        ResultCallback callback = (ResultCallback) this.target;
        callback.onResult(this.argument);
    }

    /**
     * Kind 3. The list is changed only when it still holds the entry, so running this twice calls
     * o_2.j once for the first run and not at all for the second.
     */
    private void removeFragmentFromList() {
        List<u1_2> list = (List<u1_2>) this.target;
        u1_2 entry = (u1_2) this.argument;
        if (list.contains(entry)) {
            list.remove(entry);
            ((o_2) this.context).getClass();
            o_2.j(entry);
        }
    }

    private void dispatchFragmentUpdate() {
        ((n_2) this.target).a();
        if (Log.isLoggable("FragmentManager", 2)) {
            Objects.toString((u1_2) this.argument);
        }
    }

    /**
     * Kind 5. Replays callbacks in order up to the recorded lifecycleState, each threshold adding
     * one call. For example, state 3 calls e, then h, then f. State 0 calls nothing. The bundle
     * given to e is looked up under the key in argument, and is null when there is no saved state.
     */
    private void replayLifecycleForStateP() {
        if (((LifecycleStateP) this.context).lifecycleState > 0) {
            ((LifecycleCallback) this.target).e(((LifecycleStateP) this.context).savedInstanceState != null ? ((LifecycleStateP) this.context).savedInstanceState.getBundle((String)this.argument) : null);
        }
        if (((LifecycleStateP) this.context).lifecycleState >= 2) {
            ((LifecycleCallback) this.target).h();
        }
        if (((LifecycleStateP) this.context).lifecycleState >= 3) {
            ((LifecycleCallback) this.target).f();
        }
        if (((LifecycleStateP) this.context).lifecycleState >= 4) {
            ((LifecycleCallback) this.target).i();
        }
        if (((LifecycleStateP) this.context).lifecycleState >= 5) {
            ((LifecycleCallback) this.target).getClass();
        }
    }

    /**
     * Kind 6. Same stepped replay as kind 5, but it reads the state and saved bundle from a
     * LifecycleStateQ context instead.
     */
    private void replayLifecycleForStateQ() {
        if (((LifecycleStateQ) this.context).lifecycleState > 0) {
            ((LifecycleCallback) this.target).e(((LifecycleStateQ) this.context).savedInstanceState != null ? ((LifecycleStateQ) this.context).savedInstanceState.getBundle((String)this.argument) : null);
        }
        if (((LifecycleStateQ) this.context).lifecycleState >= 2) {
            ((LifecycleCallback) this.target).h();
        }
        if (((LifecycleStateQ) this.context).lifecycleState >= 3) {
            ((LifecycleCallback) this.target).f();
        }
        if (((LifecycleStateQ) this.context).lifecycleState >= 4) {
            ((LifecycleCallback) this.target).i();
        }
        if (((LifecycleStateQ) this.context).lifecycleState >= 5) {
            ((LifecycleCallback) this.target).getClass();
        }
    }

    /**
     * Kind 8. Cleans the default event parameters in context for the app id in argument, encodes
     * them and writes them as one row of default_event_params. Empty or null params still write a
     * row holding an empty parameter list.
     */
    private void storeDefaultEventParams() {
        final EventProcessor processor = (EventProcessor) this.target;
        final String appId = (String) this.argument;
        final Bundle params = (Bundle) this.context;

        // The database must be initialized and accessed from its worker thread; these checks run
        // before any work is done.
        final DatabaseHelper database = processor.service.database;
        ErrorReporter.requireInitialized(database);
        database.assertOnWorkerThread();
        database.assertInitialized();

        final SessionManager session = (SessionManager) database.host;
        final EventParams eventParams;

        // An empty app id is rejected here, before anything is logged or written.
        Preconditions.checkNotEmpty(appId);
        Preconditions.checkNotEmpty("dep");
        TextUtils.isEmpty("");
        if (params != null && !params.isEmpty()) {
            // Works on a copy so removals and normalized values never touch the caller's Bundle.
            final Bundle bundle = new Bundle(params);
            final Iterator<String> iterator = bundle.keySet().iterator();
            while (iterator.hasNext()) {
                final String key;
                // Null keys are logged and dropped instead of failing the whole save.
                if ((key = iterator.next()) == null) {
                    final Tracks logger = session.logger;
                    SessionManager.checkReady(logger);
                    logger.error.log("Param name can't be null");
                    iterator.remove();
                }
                else {
                    final ParameterHelper helper = session.params;
                    SessionManager.checkInitialized(helper);
                    // Each value goes through normalizeValue. A non-null result is written back
                    // under the same key, and a null result drops the key with a warning. So a
                    // parameter that cannot be normalized is lost, but the others are still saved.
                    final Object value = helper.normalizeValue(bundle.get(key), key);
                    if (value != null) {
                        final ParameterHelper helper2 = session.params;
                        SessionManager.checkInitialized(helper2);
                        helper2.putValue(bundle, key, value);
                    }
                    else {
                        final Tracks logger = session.logger;
                        SessionManager.checkReady(logger);
                        final String paramName = session.nameFormatter.formatParamName(key);
                        logger.warning.log(paramName, "Param value can't be null");
                        iterator.remove();
                    }
                }
            }
            eventParams = new EventParams(bundle);
        }
        else {
            eventParams = new EventParams(new Bundle());
        }
        final EventBundleBuilder bundleBuilder = database.service.bundleBuilder;
        ErrorReporter.requireInitialized(bundleBuilder);
        // If the builder was marked with p, c() runs and p is cleared before D writes into it, so
        // the call that follows works on a builder in that reset state.
        final g2_2 builder = h2_2.r();
        if (builder.p) {
            builder.c();
            builder.p = false;
        }
        h2_2.D(0L, (h2_2)builder.o);
        final Bundle paramBundle = eventParams.bundle;
        // Adds one encoded entry per remaining key. The values were null-checked above, so
        // checkNotNull is expected to pass.
        for (final String name : paramBundle.keySet()) {
            final k2_2 paramBuilder = l2_2.r();
            paramBuilder.i(name);
            final Object paramValue = paramBundle.get(name);
            Preconditions.checkNotNull(paramValue);
            bundleBuilder.setParamValue(paramBuilder, paramValue);
            builder.i(paramBuilder);
        }
        // These bytes are what goes into the parameters column, and their length is logged next to
        // the formatted app id.
        final byte[] data = ((h2_2)builder.a()).d();
        final Tracks logger = session.logger;
        SessionManager.checkReady(logger);
        final String formattedAppId = session.nameFormatter.formatAppId(appId);
        final int length = data.length;
        logger.verbose.log(formattedAppId, length, "Saving default event parameters, appId, data size");
        final ContentValues values = new ContentValues();
        values.put("app_id", appId);
        values.put("parameters", data);
        try {
            // Conflict mode 5 is SQLiteDatabase.CONFLICT_REPLACE, so a row that conflicts is
            // replaced instead of failing the insert. A return of -1 means the insert failed, and
            // it is logged without an exception.
            if (database.openDatabase().insertWithOnConflict("default_event_params", (String)null, values, 5) == -1L) {
                final Tracks insertLogger = session.logger;
                SessionManager.checkReady(insertLogger);
                insertLogger.error.log(Tracks.wrapAppId(appId), "Failed to insert default event parameters (got -1). appId");
            }
        }
        catch (SQLiteException ex) {
            // A database exception is logged with the app id and goes no further, so the caller
            // never learns that the save failed.
            final Tracks errorLogger = session.logger;
            SessionManager.checkReady(errorLogger);
            final AppIdLogValue loggedAppId = Tracks.wrapAppId(appId);
            errorLogger.error.log(loggedAppId, ex, "Error storing default event parameters. appId");
        }
    }

    /**
     * Kind 13. Fetches the app instance id while holding the lock on the AtomicReference in
     * target, stores the result in that reference and wakes a thread waiting on it.
     */
    private void fetchAppInstanceIdSync() {
        final AtomicReference<Object> atomicReference;
        // The waiting thread must wait on this same AtomicReference for the notify in the finally
        // block to reach it.
        synchronized (atomicReference = (AtomicReference<Object>) this.target) {
            try {
                final AnalyticsStorage storage = ((SessionManager) ((AppInstanceIdFetcher) this.context).host).storage;
                SessionManager.checkInitialized(storage);
                // Only asks the client when analytics storage consent is granted. Otherwise both
                // the cached and stored ids are cleared.
                if (storage.getConsentSettings().isAnalyticsStorageAllowed()) {
                    final AppInstanceIdFetcher fetcher = (AppInstanceIdFetcher) this.context;
                    final MeasurementClient client = fetcher.client;
                    // With no client connected, the failure is logged and the reference keeps
                    // whatever it held before.
                    if (client == null) {
                        final Tracks logger = ((SessionManager) fetcher.host).logger;
                        SessionManager.checkReady(logger);
                        logger.error.log("Failed to get app instance id");
                    }
                    else {
                        Preconditions.checkNotNull((AppMetadata)this.argument);
                        atomicReference.set(client.getAppInstanceId((AppMetadata)this.argument));
                        final String s;
                        // A non-null id is copied to the in-memory cache and to storage. A null id
                        // changes neither, but the idle timer below is still reset because the
                        // call completed.
                        if ((s = (String) atomicReference.get()) != null) {
                            final AppInstanceIdHolder idHolder = ((SessionManager) ((AppInstanceIdFetcher) this.context).host).idHolder;
                            SessionManager.checkPresent(idHolder);
                            idHolder.cachedAppInstanceId.set(s);
                            final AnalyticsStorage storage2 = ((SessionManager) ((AppInstanceIdFetcher) this.context).host).storage;
                            SessionManager.checkInitialized(storage2);
                            storage2.appInstanceId.setValue(s);
                        }
                        ((AppInstanceIdFetcher) this.context).resetIdleTimer();
                    }
                }
                else {
                    final Tracks logger = ((SessionManager) ((AppInstanceIdFetcher) this.context).host).logger;
                    SessionManager.checkReady(logger);
                    logger.info.log("Analytics storage consent denied; will not get app instance id");
                    final AppInstanceIdHolder idHolder = ((SessionManager) ((AppInstanceIdFetcher) this.context).host).idHolder;
                    SessionManager.checkPresent(idHolder);
                    idHolder.cachedAppInstanceId.set(null);
                    final AnalyticsStorage storage2 = ((SessionManager) ((AppInstanceIdFetcher) this.context).host).storage;
                    SessionManager.checkInitialized(storage2);
                    storage2.appInstanceId.setValue(null);
                    // On denial the waiting thread reads null from the reference.
                    atomicReference.set(null);
                }
            }
            catch (RemoteException ex) {
                final Tracks logger = ((SessionManager) ((AppInstanceIdFetcher) this.context).host).logger;
                SessionManager.checkReady(logger);
                logger.error.log(ex, "Failed to get app instance id");
            }
            finally {
                // Runs on every path, including a RemoteException, so a waiter is always woken,
                // even when the reference was not set.
                atomicReference.notify();
            }
        }
    }

    /**
     * Kind 14. Does the same fetch as kind 13 without a shared lock. Here target is the
     * AppMetadata and argument is the receiver for the result.
     */
    private void fetchAppInstanceIdAndLog() {
        String appInstanceId = null;
        try {
            final AnalyticsStorage storage = ((SessionManager) ((AppInstanceIdFetcher) this.context).host).storage;
            SessionManager.checkInitialized(storage);
            if (!storage.getConsentSettings().isAnalyticsStorageAllowed()) {
                final Tracks logger = ((SessionManager) ((AppInstanceIdFetcher) this.context).host).logger;
                SessionManager.checkReady(logger);
                logger.info.log("Analytics storage consent denied; will not get app instance id");
                final AppInstanceIdHolder idHolder = ((SessionManager) ((AppInstanceIdFetcher) this.context).host).idHolder;
                SessionManager.checkPresent(idHolder);
                idHolder.cachedAppInstanceId.set(null);
                final AnalyticsStorage storage2 = ((SessionManager) ((AppInstanceIdFetcher) this.context).host).storage;
                SessionManager.checkInitialized(storage2);
                storage2.appInstanceId.setValue(null);
            }
            else {
                final AppInstanceIdFetcher fetcher = (AppInstanceIdFetcher) this.context;
                final MeasurementClient client = fetcher.client;
                if (client == null) {
                    final Tracks logger = ((SessionManager) fetcher.host).logger;
                    SessionManager.checkReady(logger);
                    logger.error.log("Failed to get app instance id");
                }
                else {
                    Preconditions.checkNotNull((AppMetadata)this.target);
                    appInstanceId = client.getAppInstanceId((AppMetadata)this.target);
                    if (appInstanceId != null) {
                        final AppInstanceIdHolder idHolder = ((SessionManager) ((AppInstanceIdFetcher) this.context).host).idHolder;
                        SessionManager.checkPresent(idHolder);
                        idHolder.cachedAppInstanceId.set(appInstanceId);
                        final AnalyticsStorage storage2 = ((SessionManager) ((AppInstanceIdFetcher) this.context).host).storage;
                        SessionManager.checkInitialized(storage2);
                        storage2.appInstanceId.setValue(appInstanceId);
                    }
                    ((AppInstanceIdFetcher) this.context).resetIdleTimer();
                }
            }
        }
        catch (RemoteException ex) {
            final Tracks logger = ((SessionManager) ((AppInstanceIdFetcher) this.context).host).logger;
            SessionManager.checkReady(logger);
            logger.error.log(ex, "Failed to get app instance id");
        }
        finally {
            // The result is always delivered to the receiver. It is null when consent is denied,
            // no client exists, the client returns null or the remote call fails.
            final ParameterHelper helper = ((SessionManager) ((AppInstanceIdFetcher) this.context).host).params;
            SessionManager.checkInitialized(helper);
            helper.deliverString(appInstanceId, (l0_2)this.argument);
        }
    }

    @Override
    public final void run() {
        // Every case returns or throws, so no branch runs into the next one.
        switch (this.kind) {
            case 0: {
                this.notifyTypefaceLoaded();
                return;
            }
            case 1: {
                this.deliverCallbackResult();
                return;
            }
            case 2: {
                this.callAndPostResult();
                return;
            }
            case 3: {
                this.removeFragmentFromList();
                return;
            }
            case 4: {
                this.dispatchFragmentUpdate();
                return;
            }
            case 5: {
                this.replayLifecycleForStateP();
                return;
            }
            case 6: {
                this.replayLifecycleForStateQ();
                return;
            }
            case 7: {
                // Kind 7. Runs on the scheduler's worker thread and asks the install referrer
                // service in target for data about the package named in the request. It sends a
                // Bundle holding package_name as transaction code 1.
                final InstallReferrerRequest request = (InstallReferrerRequest) this.context;
                final ReferrerClientHolder clientHolder = request.client;
                final b0_2 referrerService = (b0_2) this.target;
                final SessionManager session = clientHolder.session;
                final ServiceHelper scheduler = session.scheduler;
                final Tracks logger = session.logger;
                SessionManager.checkReady(scheduler);
                scheduler.assertOnWorkerThread();
                final Bundle bundle = new Bundle();
                bundle.putString("package_name", request.packageName);
                try {
                    // Fills a data Parcel with the request Bundle, then reads a Bundle from the
                    // reply and recycles the reply.
                    final ParcelTransactor transactor = (z_2) referrerService;
                    final Parcel data = transactor.obtainData();
                    y_2.b(data, bundle);
                    Bundle response;
                    final Parcel reply = transactor.transact(1, data);
                    response = (Bundle) y_2.a(reply, Bundle.CREATOR);
                    reply.recycle();
                    // A null reply Bundle and any exception thrown while transacting are both
                    // logged instead of propagated.
                    if (response == null) {
                        SessionManager.checkReady(logger);
                        logger.error.log("Install Referrer Service returned a null response");
                    }
                }
                catch (Exception ex) {
                    SessionManager.checkReady(logger);
                    logger.error.log(ex.getMessage(), "Exception occurred while retrieving the Install Referrer");
                }
                final ServiceHelper scheduler2 = session.scheduler;
                SessionManager.checkReady(scheduler2);
                scheduler2.assertOnWorkerThread();
                throw new IllegalStateException("Unexpected call on client side");
            }
            case 8: {
                this.storeDefaultEventParams();
                return;
            }
            case 9: {
                // Kind 9. A conditional property with a null value is removed, and any other value
                // is set, both for the app in argument. prepare() runs first.
                final EventProcessor processor = (EventProcessor) this.context;
                processor.service.prepare();
                final ConditionalProperty property = (ConditionalProperty) this.target;
                if (property.property.getValue() == null) {
                    processor.service.removeConditionalProperty(property, (AppMetadata) this.argument);
                }
                else {
                    final ErrorReporter service = processor.service;
                    final ConditionalProperty conditionalProperty = property;
                    service.setConditionalProperty(conditionalProperty, (AppMetadata) this.argument);
                }
                return;
            }
            case 10: {
                // Kind 10. May rename the event in target, then sends it, possibly edited and with
                // extra created events, to dispatchEvent for the app in argument.
                final EventProcessor processor = (EventProcessor) this.context;
                MeasurementEvent event = (MeasurementEvent) this.target;
                processor.getClass();
                // A _cmp event whose _cis parameter is "referrer broadcast" or "referrer API" is
                // rebuilt as _cmpx with the same params, origin and timestamp. Any other _cis
                // value, or an empty or missing bundle, leaves it unchanged.
                final boolean isCampaign = "_cmp".equals(event.name);
                final ErrorReporter service = processor.service;
                if (isCampaign) {
                    final EventParams params = event.params;
                    if (params != null) {
                        final Bundle bundle = params.bundle;
                        if (bundle.size() != 0) {
                            final String source = bundle.getString("_cis");
                            if ("referrer broadcast".equals(source) || "referrer API".equals(source)) {
                                final Tracks logger = service.getLogger();
                                logger.debug.log(event.toString(), "Event has been filtered ");
                                event = new MeasurementEvent("_cmpx", event.params, event.origin, event.timestamp);
                            }
                        }
                    }
                }
                // The name is read after any rename, so the EES logs and lookups below see _cmpx
                // for a renamed campaign event.
                final String eventName = event.name;
                d9_2.c();
                final MeasurementConfig config = service.getConfig();
                final FeatureFlag eesFlag = FeatureFlags.eesEnabled;
                // With the eesEnabled flag off, or no rules config for the package, the event is
                // dispatched once, unchanged.
                if (config.isEnabled(null, eesFlag)) {
                    final AppMetadata metadata = (AppMetadata) this.argument;
                    final ConfigStore configStore = service.configStore;
                    final EventBundleBuilder bundleBuilder = service.bundleBuilder;
                    ErrorReporter.requireInitialized(configStore);
                    if (!configStore.hasRulesConfig(metadata.packageName)) {
                        processor.dispatchEvent(event, metadata);
                    }
                    else {
                        final String packageName = metadata.packageName;
                        service.getLogger().verbose.log(packageName, "EES config found for");
                        final ConfigStore configStore2 = service.configStore;
                        ErrorReporter.requireInitialized(configStore2);
                        d9_2.c();
                        g0_2 evaluator = null;
                        // The cached evaluator is used only when the flag is on and the package
                        // name is not empty. Otherwise evaluator stays null and the event is
                        // dispatched unchanged with a log line.
                        if (((SessionManager) configStore2.host).config.isEnabled(null, eesFlag) && !TextUtils.isEmpty(packageName)) {
                            evaluator = (g0_2) configStore2.evaluatorCache.get(packageName);
                        }
                        if (evaluator != null) {
                            EvaluationResult result = null;
                            boolean applied = false;
                            try {
                                result = evaluator.c;
                                ErrorReporter.requireInitialized(bundleBuilder);
                                final HashMap map = EventBundleBuilder.toMap(event.params.copyBundle(), true);
                                // The name given to the evaluator is mapped through the public and
                                // internal event name tables. When the name has no match, it is
                                // passed unchanged.
                                final String mappedName = BundleUtils.mapName(eventName, ConfigConstants.publicEventNames, ConfigConstants.internalEventNames);
                                final String evaluatedName = mappedName == null ? eventName : mappedName;
                                applied = evaluator.b(new b_2(evaluatedName, event.timestamp, map));
                            }
                            catch (w0_2 ex) {
                                final Tracks logger = service.getLogger();
                                logger.error.log(metadata.appId, eventName, "EES error. appId, eventName");
                            }
                            if (!applied) {
                                service.getLogger().verbose.log(eventName, "EES was not applied to event");
                                processor.dispatchEvent(event, metadata);
                                return;
                            }
                            // Only an edited event is converted back from its evaluated form. An
                            // unchanged one goes out as the original MeasurementEvent.
                            if (!((b_2) result.currentEvent).equals((b_2) result.originalEvent)) {
                                service.getLogger().verbose.log(eventName, "EES edited event");
                                ErrorReporter.requireInitialized(bundleBuilder);
                                processor.dispatchEvent(EventBundleBuilder.toEvent((b_2) result.currentEvent), metadata);
                            }
                            else {
                                processor.dispatchEvent(event, metadata);
                            }
                            // Events the rules created are dispatched after the main event, in
                            // list order, each for the same app.
                            if (!((List) result.createdEvents).isEmpty()) {
                                for (final b_2 created : (List<b_2>) result.createdEvents) {
                                    final Tracks logger = service.getLogger();
                                    final String createdName = created.a;
                                    logger.verbose.log(createdName, "EES logging created event");
                                    ErrorReporter.requireInitialized(bundleBuilder);
                                    processor.dispatchEvent(EventBundleBuilder.toEvent(created), metadata);
                                }
                            }
                        }
                        else {
                            service.getLogger().verbose.log(packageName, "EES not loaded for");
                            processor.dispatchEvent(event, metadata);
                        }
                    }
                }
                else {
                    processor.dispatchEvent(event, (AppMetadata) this.argument);
                }
                return;
            }
            case 11: {
                // Kind 11. Calls prepare() on the service, then hands the event in target and the
                // string in argument to processEvent.
                final EventProcessor processor = (EventProcessor) this.context;
                processor.service.prepare();
                processor.service.processEvent((MeasurementEvent) this.target, (String) this.argument);
                return;
            }
            case 12: {
                // Kind 12. Same remove-or-set rule as kind 9, applied to a user property. A null
                // value removes it and anything else sets it.
                final EventProcessor processor = (EventProcessor) this.context;
                processor.service.prepare();
                final UserProperty property = (UserProperty) this.target;
                if (property.getValue() == null) {
                    processor.service.removeUserProperty(property, (AppMetadata) this.argument);
                }
                else {
                    final ErrorReporter service = processor.service;
                    final UserProperty userProperty2 = property;
                    service.setUserProperty(userProperty2, (AppMetadata) this.argument);
                }
                return;
            }
            case 13: {
                this.fetchAppInstanceIdSync();
                return;
            }
            case 14: {
                this.fetchAppInstanceIdAndLog();
                return;
            }
            case 15: {
                // Kind 15. Sends the Bundle in argument as the default event parameters for the
                // app in target. A missing client and a RemoteException are both only logged.
                final AppInstanceIdFetcher fetcher = (AppInstanceIdFetcher) this.context;
                final MeasurementClient client = fetcher.client;
                if (client == null) {
                    final Tracks logger = ((SessionManager) fetcher.host).logger;
                    SessionManager.checkReady(logger);
                    logger.error.log("Failed to send default event parameters to service");
                }
                else {
                    try {
                        Preconditions.checkNotNull((AppMetadata)this.target);
                        client.setDefaultEventParameters((Bundle) this.argument, (AppMetadata) this.target);
                    }
                    catch (RemoteException ex2) {
                        final Tracks logger = ((SessionManager) fetcher.host).logger;
                        SessionManager.checkReady(logger);
                        logger.error.log(ex2, "Failed to send default event parameters to service");
                    }
                }
                return;
            }
            case 16: {
                // Kind 16. Logs that the last upload request was processed, then reports the
                // JobParameters in context as finished through the service's callback.
                final AppJobService jobService = (AppJobService) this.target;
                final Tracks logger = (Tracks) this.argument;
                final JobParameters parameters = (JobParameters) this.context;
                jobService.getClass();
                logger.verbose.log("AppMeasurementJobService processed last upload request.");
                ((JobSchedulerDelegate) jobService.callback).onJobFinished(parameters);
                return;
            }
            case 17: {
                if ((View) this.argument != null) {
                    ((LayoutCallback) this.context).getClass();
                }
                return;
            }
            // Kind 18. Passes the View in target and the FrameLayout in argument to the helper in
            // context.
            case 18: {
                ((ParcelViewHelper) this.context).attachView((View) this.target, (FrameLayout) this.argument);
                return;
            }
            case 19: {
                // Kind 19. One upload worker. Its thread name goes into every event it reports, so
                // listeners can tell parallel workers apart.
                String name = Thread.currentThread().getName();
                final KeyValue[] threadInfo = new KeyValue[1];
                threadInfo[0] = new KeyValue(name, "THREAD_NAME");
                HttpURLConnection checkNetworkQuality = null;
                DataOutputStream stream = null;
                // The thread registers and then waits at startBarrier before it opens a
                // connection, so workers start uploading together. A broken barrier ends up in the
                // IOException branch below and is reported through onError.
                try {
                    ((UploadManager) this.context).threadRegistry.register(Thread.currentThread());
                    ((UploadManager) this.context).startBarrier.await();
                    ((UploadManager) this.context).eventListener.onEvent("THREAD_STARTED", threadInfo, ((UploadManager) this.context).snapshot());
                    // The connection and its header come from the TaskType in target, and the
                    // payload writer gets the DelayedRunnable in argument.
                    checkNetworkQuality = ((TaskType<HttpURLConnection>) this.target).openConnection();
                    // The chunk size is 1048576 bytes (1 MiB) when useLargeChunks() is true, and
                    // 1024 bytes otherwise. The same choice is passed to setChunkSize and to
                    // writePayload.
                    int n = ((UploadManager) this.context).useLargeChunks() ? 1048576 : 1024;
                    ((UploadManager) this.context).setChunkSize(checkNetworkQuality, ((UploadManager) this.context).useLargeChunks() ? 1048576 : 1024);
                    ((UploadManager) this.context).applyHeaders(checkNetworkQuality);
                    ((UploadManager) this.context).applyTimeouts(checkNetworkQuality);
                    // The start is marked only after headers and timeouts are set, and before the
                    // output stream opens.
                    UploadManager.markStarted((UploadManager) this.context);
                    ((UploadManager) this.context).getClass();
                    stream = UploadManager.openOutput(checkNetworkQuality);
                    UploadManager.writeHeader((TaskType<HttpURLConnection>) this.target, stream);
                    ((UploadManager) this.context).writePayload(stream, n, (DelayedRunnable)this.argument);
                    // When the upload threshold was reached during the write, that event is
                    // reported and the response is not read.
                    if (((UploadManager) this.context).thresholdReached.get()) {
                        ((UploadManager) this.context).eventListener.onEvent("UPLOAD_THRESHOLD_REACHED", threadInfo, ((UploadManager) this.context).snapshot());
                    }
                    else {
                        UploadManager.readResponse((UploadManager) this.context, (TaskType<HttpURLConnection>) this.target, checkNetworkQuality);
                    }
                }
                catch (InterruptedException | InterruptedIOException ex3) {
                    // Interrupts, I/O errors, broken barriers and bad arguments are all reported
                    // through onError and are not rethrown, so the thread still reaches
                    // THREAD_FINISHED.
                    final Throwable t = (Throwable) ex3;
                    ((UploadManager) this.context).eventListener.onError(t, ((UploadManager) this.context).snapshot());
                }
                catch (BrokenBarrierException | IOException ex4) {
                    final Throwable t2 = (Throwable) ex4;
                    ((UploadManager) this.context).eventListener.onError(t2, ((UploadManager) this.context).snapshot());
                }
                catch (IllegalArgumentException ex5) {
                    final Throwable t3 = (Throwable) ex5;
                    ((UploadManager) this.context).eventListener.onError(t3, ((UploadManager) this.context).snapshot());
                }
                catch (Exception ex6) {
                    // Only the generic branch also gives the exception to errorHandler, when one
                    // is set, before onError.
                    if (((UploadManager) this.context).errorHandler != null) {
                        ((UploadManager) this.context).errorHandler.handle(ex6);
                    }
                    ((UploadManager) this.context).eventListener.onError(ex6, ((UploadManager) this.context).snapshot());
                }
                finally {
                    ((UploadManager) this.context).threadRegistry.unregister(Thread.currentThread());
                    // The finally block unregisters the thread, closes the stream and disconnects
                    // on every path, and it can handle a stream or connection that was never
                    // created.
                    BundleUtils.closeQuietly(stream);
                    if (checkNetworkQuality != null) {
                        checkNetworkQuality.disconnect();
                    }
                }
                ((UploadManager) this.context).eventListener.onEvent("THREAD_FINISHED", threadInfo, ((UploadManager) this.context).snapshot());
                // After a threshold stop, the ScheduledAction wrapping this runner is scheduled at
                // once on a new Timer thread, so it runs off this worker thread.
                if (((UploadManager) this.context).thresholdReached.get()) {
                    new Timer().schedule(new ScheduledAction(this, 1), 0L);
                }
                return;
            }
            case 20: {
                // Kind 20. When a video source is set and info is enabled, collects video details
                // from the trigger in context, copies them into the VideoInfo in target and
                // delivers that to the trigger in argument.
                final PowerConnectedTriggerType powerConnectedTriggerType2 = (PowerConnectedTriggerType) this.context;
                final String fqVideoSrc = powerConnectedTriggerType2.videoSource;
                if (!TextUtils.isEmpty(fqVideoSrc) && powerConnectedTriggerType2.settings.isInfoEnabled()) {
                    powerConnectedTriggerType2.reportEvent("GETTING_INFORMATION", null);
                    // A positive infoTimeoutMs runs the lookup as TaskRunnable 27 on its own
                    // thread with a time limit. Zero or less runs both fetches on this thread with
                    // no limit.
                    if (powerConnectedTriggerType2.infoTimeoutMs > 0L) {
                        final ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
                        final Future<?> submit = newSingleThreadExecutor.submit(new TaskRunnable(27, powerConnectedTriggerType2, fqVideoSrc));
                        try {
                            // For example, with infoTimeoutMs 5000 and a lookup that needs 7
                            // seconds, get() times out at 5 seconds, the task is cancelled with an
                            // interrupt and TIMEOUT_GETTING_VIDEO_INFORMATION is reported.
                            submit.get(powerConnectedTriggerType2.infoTimeoutMs, TimeUnit.MILLISECONDS);
                        }
                        catch (TimeoutException ex7) {
                            submit.cancel(true);
                            powerConnectedTriggerType2.reportEvent("TIMEOUT_GETTING_VIDEO_INFORMATION", null);
                        }
                        catch (ExecutionException | InterruptedException ex8) {
                            // Execution failures and interrupts are not reported. The details are
                            // still copied below from whatever the trigger holds.
                            Thread.currentThread().getName();
                        }
                        finally {
                            // shutdownNow runs on every path, so the one-off executor thread is
                            // not left running.
                            newSingleThreadExecutor.shutdownNow();
                        }
                    }
                    else {
                        powerConnectedTriggerType2.fetchVideoInfo(powerConnectedTriggerType2.videoSource);
                        powerConnectedTriggerType2.fetchVideoDetails(powerConnectedTriggerType2.videoSource);
                    }
                }
                // The copy happens even when the source was empty or the fetch was skipped or
                // timed out, so the delivered VideoInfo can hold the trigger's old or default
                // values.
                final VideoInfo b = (VideoInfo) this.target;
                final PowerConnectedTriggerType s2 = (PowerConnectedTriggerType)this.context;
                b.duration = s2.duration;
                b.bitrate = s2.bitrate;
                b.frameRate = s2.frameRate;
                b.resolution = s2.resolution;
                b.codec = s2.codec;
                b.container = s2.container;
                b.quality = s2.quality;
                PowerConnectedTriggerType.deliverInfo((NetworkGenerationTriggerType) this.argument, b);
                return;
            }
            default: {
                // Default branch. For each app in the map in target, inflates one cell showing its
                // rating and name and adds it to the GridLayout in argument.
                final AppPerformanceFragment fragment = (AppPerformanceFragment) this.context;
                final LayoutInflater inflater = LayoutInflater.from(fragment.getContext());
                final Map map = (Map) this.target;
                for (final AppConfig app : (Set<AppConfig>) map.keySet()) {
                    // Each cell is inflated with no parent, and grid.addView supplies the
                    // GridLayout.LayoutParams that are changed below.
                    final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.app_performance_single_activity, null);
                    final CircularTextView performanceView = (CircularTextView) layout.findViewById(R.id.ctvPerformance);
                    final TextView nameView = (TextView) layout.findViewById(R.id.tvActivity_name);
                    performanceView.setPerformance((PerformanceRating) map.get(app));
                    performanceView.setStyle(true);
                    // Prefer a localized name from resources; fall back to the raw name
                    final int nameRes = ResourceLookup.getResourceId(app.key.toLowerCase(), fragment.getContext(), String.class);
                    // getResourceId returning less than 1 means no string resource was found for
                    // the lower-cased key, so the raw key is shown.
                    if (nameRes < 1) {
                        nameView.setText(app.key);
                    }
                    else {
                        nameView.setText(nameRes);
                    }
                    final GridLayout grid = (GridLayout) this.argument;
                    grid.addView(layout);
                    final GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) layout.getLayoutParams();
                    // Cells split the grid width evenly. For example, a 1080 px grid with
                    // columnCount 3 gives 360 px per cell. columnCount must not be zero, because
                    // integer division by zero throws ArithmeticException.
                    layoutParams.width = grid.getWidth() / fragment.columnCount;
                    // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so each cell is as tall as its
                    // content, with 8 dp above and below.
                    layoutParams.height = -2;
                    layoutParams.bottomMargin = AppUtils.dpToPx(fragment.getContext(), 8);
                    layoutParams.topMargin = AppUtils.dpToPx(fragment.getContext(), 8);
                    layout.setLayoutParams(layoutParams);
                    layout.invalidate();
                    // The resizer is attached only when the fragment's grid has already been laid
                    // out with a positive height, and it gets the cell, that height and the cell's
                    // params.
                    final int height = fragment.gridLayout.getHeight();
                    if (height > 0) {
                        fragment.gridLayout.getViewTreeObserver()
                                .addOnGlobalLayoutListener(new PerformanceGridResizer(this, layout, height, layoutParams));
                    }
                }
                return;
            }
        }
    }

    /**
     * Arguments are taken with the context first, then target and argument.
     */
    public BackgroundTaskRunner(final Object context, final Object target, final Object argument, final int kind) {
        // Chosen for any call whose third argument is not statically a Parcelable, as in the kind
        // 1 runner built by callAndPostResult. Its first parameter is stored in context, not
        // target.
        this.kind = kind;
        this.context = context;
        this.target = target;
        this.argument = argument;
    }
}
