package app.looper;

import android.os.Handler;
import kotlinx.coroutines.android.HandlerDispatcher;
import kotlinx.coroutines.android.HandlerDispatcherKt;

/** kotlinx-coroutines-android's Main dispatcher over a Handler (HandlerContext) under a shortened name. */
public final class ChoreographerHandler {
    public final HandlerDispatcher dispatcher;

    public ChoreographerHandler(Handler handler) {
        this.dispatcher = HandlerDispatcherKt.from(handler);
    }
}
