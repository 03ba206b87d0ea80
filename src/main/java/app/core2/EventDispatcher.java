/*
 * Keeps a thread-safe list of handler and listener pairs and posts each event to every live
 * listener on that listener's own Handler; adding a listener first drops any earlier registration
 * of the same object.
 */
package app.core2;

import android.os.Handler;
import com.google.android.exoplayer2.upstream.BandwidthMeter.EventListener;

import app.audio.DispatchRunnable;

import java.util.concurrent.CopyOnWriteArrayList;

public final class EventDispatcher {

  public final CopyOnWriteArrayList<ListenerRecord> listeners = new CopyOnWriteArrayList<>();

  public final void addListener(Handler handler, EventListener listener) {
    // `throw null` raises a NullPointerException, so null arguments fail here.
    if (handler == null) {
      throw null;
    }
    if (listener == null) {
      throw null;
    }
    // Re-adding a listener replaces its old record rather than duplicating it.
    removeListener(listener);

    listeners.add(new ListenerRecord(handler, listener));
  }

  public final void notifyListeners(int eventType, long positionMs, long delayMs) {
    for (ListenerRecord listenerRecord : listeners) {
      if (!listenerRecord.disposed) {

        listenerRecord.handler.post(new DispatchRunnable(listenerRecord, eventType,  positionMs, delayMs, 1));
      }
    }
  }

  public final void removeListener(EventListener listener) {
    for (ListenerRecord record : listeners) {
      if (record.listener == listener) {
        // Flagged before removal so a notify loop still iterating an older snapshot skips it.
        record.disposed = true;

        listeners.remove(record);
      }
    }
  }
}
