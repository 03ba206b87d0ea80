/*
 * Dispatches broadcasts inside the process: receivers register IntentFilters, sendBroadcast
 * matches an Intent against the filters listed under its action and queues the matches, and a
 * Handler on the SDK looper later calls each matched receiver's onReceive. Two maps, guarded by
 * synchronizing on mReceivers, index registrations by receiver for unregistering and by action for
 * matching. One singleton is bound to the SDK handler thread and rebuilt when that thread dies;
 * the other is bound to the looper passed on its first creation. An instance from the no-argument
 * constructor has no context or handler, so its public methods do nothing or return false.
 */
package com.raltatia.sdk.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

class TUBroadcastManager {
    private static final boolean DEBUG = false;
    private static final String TAG = "TUBroadcastManager";
    /**
     * The only message code handled; it drains mPendingBroadcasts.
     */
    final static int MSG_EXEC_PENDING_BROADCASTS = 1;
    private final Context mAppContext;
    /**
     * Receiver to every filter it registered, used by unregisterReceiver to find its action
     * entries.
     */
    private final HashMap<BroadcastReceiver, ArrayList<IntentFilter>> mReceivers = new HashMap<>();
    /**
     * Action to the records whose filter lists that action; sendBroadcast looks candidates up
     * here.
     */
    private final HashMap<String, ArrayList<ReceiverRecord>> mActions = new HashMap<>();
    /**
     * Broadcasts matched but not yet delivered; guarded by the mReceivers lock like the maps.
     */
    private final ArrayList<BroadcastRecord> mPendingBroadcasts = new ArrayList<>();
    /**
     * Separate locks for the two singletons, so creating one never waits on the other.
     */
    private final static Object mLock = new Object();
    private final static Object externalLock = new Object();
    private final Handler mHandler;
    private static TUBroadcastManager mInstance;
    private static TUBroadcastManager externalInstance;

    /**
     * Inert fallback instance; the null fields make every public method return at once.
     */
    private TUBroadcastManager() {
        this.mHandler = null;
        this.mAppContext = null;
    }

    private TUBroadcastManager(Context context, Looper mainSDKLooper) {
        this.mAppContext = context;

        // onReceive runs on the given looper's thread, not on the thread that called
        // sendBroadcast.
        this.mHandler = new Handler(mainSDKLooper) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_EXEC_PENDING_BROADCASTS:
                        executePendingBroadcasts();
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };
    }


    public static TUBroadcastManager getInstance(Context context) {
        synchronized (mLock) {
            try {
                // Rebuilt when the SDK thread has died; the new instance starts with empty maps,
                // so registrations on the old one are not carried over.
                if (mInstance == null || !mInstance.mHandler.getLooper().getThread().isAlive()) {
                    // The thread must be started before its looper can be fetched on the next
                    // line.
                    TNAT_SDK_HandlerThread.initMainSDKThread();
                    mInstance = new TUBroadcastManager(context.getApplicationContext(), TNAT_SDK_HandlerThread.getMainSDKLooper());
                }
                return mInstance;
            } catch (Exception e) {
                // Any failure, such as a null context, returns an uncached inert instance, so the
                // next call tries again.
                return new TUBroadcastManager();
            }
        }
    }

    public static TUBroadcastManager getInstance(Context context, Looper mainSDKLooper) {
        synchronized (externalLock) {
            try {
                // Created once; later calls return it and ignore their looper argument.
                if (externalInstance == null) {
                    externalInstance = new TUBroadcastManager(context.getApplicationContext(), mainSDKLooper);
                }
                return externalInstance;
            } catch (Exception e) {
                // Unlike the other overload, a failure here returns null.
                return null;
            }
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (mAppContext == null || mHandler == null) {
            return;
        }

        synchronized(mReceivers) {
            // One record is shared by every action of this filter.
            ReceiverRecord entry = new ReceiverRecord(filter, receiver);
            ArrayList<IntentFilter> filters = mReceivers.get(receiver);
            if (filters == null) {
                filters = new ArrayList<>(1);
                mReceivers.put(receiver, filters);
            }

            // A receiver may register several filters; each is kept and matched separately.
            filters.add(filter);

            // A filter with no actions is stored under the receiver but can never match.
            for (int index = 0; index < filter.countActions(); ++index) {
                String action = filter.getAction(index);
                ArrayList<ReceiverRecord> entries = mActions.get(action);
                if (entries == null) {
                    entries = new ArrayList<>(1);
                    mActions.put(action, entries);
                }

                entries.add(entry);
            }
        }
    }

    /**
     * Returns true once at least one receiver matched and the broadcast was queued; delivery
     * happens later on the handler thread.
     */
    public boolean sendBroadcast(Intent intent) {
        if (mAppContext == null || mHandler == null) {
            return false;
        }

        synchronized(mReceivers) {
            String action = intent.getAction();
            // The resolved MIME type is needed so filters that declare data types can match.
            String type = intent.resolveTypeIfNeeded(mAppContext.getContentResolver());
            Uri data = intent.getData();
            String scheme = intent.getScheme();
            Set<String> categories = intent.getCategories();
            // resolution tracing is requested by the intent, but its output is not logged
            boolean debug = (intent.getFlags() & Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0;
            if (debug) {
                intent.toString();
            }

            // Only records registered under the intent's exact action are tested.
            ArrayList<ReceiverRecord> entries = mActions.get(intent.getAction());
            if (entries != null) {
                if (debug) {
                    entries.toString();
                }

                ArrayList<ReceiverRecord> receivers = null;

                int match;
                for (int i = 0; i < entries.size(); ++i) {
                    ReceiverRecord receiver = entries.get(i);
                    if (debug) {
                        Objects.toString(receiver.filter);
                    }

                    // The broadcasting flag keeps a record that appears more than once in entries
                    // from being added twice in this pass.
                    if (!receiver.broadcasting) {
                        // A negative result means no match; any non-negative value counts as a
                        // match.
                        match = receiver.filter.match(action, type, scheme, data, categories, "TUBroadcastManager");
                        if (match >= 0) {
                            if (debug) {
                                Integer.toHexString(match);
                            }

                            if (receivers == null) {
                                receivers = new ArrayList<>();
                            }

                            receivers.add(receiver);
                            receiver.broadcasting = true;
                        }
                    }
                }

                if (receivers != null) {
                    for (int i = 0; i < receivers.size(); ++i) {
                        // Flags are cleared before returning so the next sendBroadcast can select
                        // these records again.
                        receivers.get(i).broadcasting = false;
                    }

                    mPendingBroadcasts.add(new BroadcastRecord(intent, receivers));
                    // At most one drain message is queued; sends made before it runs are delivered
                    // by that same message.
                    if (!mHandler.hasMessages(MSG_EXEC_PENDING_BROADCASTS)) {
                        mHandler.sendEmptyMessage(MSG_EXEC_PENDING_BROADCASTS);
                    }

                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Removes every filter of the receiver and its records from each action list; an unknown
     * receiver is ignored.
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (mAppContext == null || mHandler == null) {
            return;
        }

        synchronized(mReceivers) {
            ArrayList<IntentFilter> filters = mReceivers.remove(receiver);
            if (filters != null) {
                for (int index = 0; index < filters.size(); ++index) {
                    IntentFilter filter = filters.get(index);
                    for (int action = 0; action < filter.countActions(); ++action) {
                        String name = filter.getAction(action);
                        ArrayList<ReceiverRecord> entries = mActions.get(name);
                        if (entries != null) {
                            for (int i = 0; i < entries.size(); ++i) {
                                ReceiverRecord entry = entries.get(i);
                                if (entry.receiver == receiver) {
                                    // Stepping i back re-checks the element that shifted into slot
                                    // i after the removal.
                                    entries.remove(i--);
                                }
                            }

                            // Empty lists are dropped so mActions holds only actions that still
                            // have receivers.
                            if (entries.size() <= 0) {
                                mActions.remove(name);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies and clears the queue under the lock, then calls onReceive outside it, so other
     * threads can send or register during delivery; broadcasts queued meanwhile are handled by the
     * next pass of the loop.
     */
    private void executePendingBroadcasts() {
        while(true) {
            BroadcastRecord[] brs;
            synchronized(mReceivers) {
                int N = mPendingBroadcasts.size();
                if (N <= 0) {
                    return;
                }

                brs = new BroadcastRecord[N];
                mPendingBroadcasts.toArray(brs);
                mPendingBroadcasts.clear();
            }

            for (BroadcastRecord broadcastRecord : brs) {
                for (int j = 0; j < broadcastRecord.receivers.size(); ++j) {
                    // Records keep their receivers, so a receiver unregistered after the send
                    // still gets this queued broadcast.
                    broadcastRecord.receivers.get(j).receiver.onReceive(mAppContext, broadcastRecord.intent);
                }
            }
        }
    }

    /**
     * A registration of one filter for one receiver; broadcasting is true only while sendBroadcast
     * is collecting matches.
     */
    public static class ReceiverRecord {
        final IntentFilter filter;
        final BroadcastReceiver receiver;
        boolean broadcasting;

        public ReceiverRecord(IntentFilter _filter, BroadcastReceiver _receiver) {
            this.filter = _filter;
            this.receiver = _receiver;
        }

        @Override
        public String toString() {
            return "Receiver{" + this.receiver + " filter=" + this.filter + "}";
        }
    }

    /**
     * A queued intent and the receivers it matched when sent.
     */
    public static class BroadcastRecord {
        final Intent intent;
        final ArrayList<ReceiverRecord> receivers;

        public BroadcastRecord(Intent _intent, ArrayList<ReceiverRecord> _receivers) {
            this.intent = _intent;
            this.receivers = _receivers;
        }
    }
}
