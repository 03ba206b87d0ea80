package app.core2;

import android.os.Handler;
import com.google.android.exoplayer2.upstream.BandwidthMeter.EventListener;

/**
 * Handler is the thread where this listener's events get posted.
 */
public final class ListenerRecord {

  public final EventListener listener;
  public final Handler handler;
  // Set once the listener is removed so pending posts are skipped.
  public boolean disposed;

  public ListenerRecord(Handler handler, EventListener listener) {
    this.handler = handler;
    this.listener = listener;
  }
}
