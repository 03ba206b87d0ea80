/*
 * dispatch runs each subscriber in turn on the caller's thread; a subscriber that throws stops the
 * rest.
 */
package n9;

import java.util.concurrent.CopyOnWriteArrayList;

import na.ConnectivityEvent;

/**
 * Owner of a connectivity receiver (kind 5): connectivity changes go out on its event bus.
 */
public class ConnectivityHandler {
    public final EventBus eventBus = new EventBus();

    public interface Subscriber {
        void onEvent(ConnectivityEvent event);
    }

    public static final class EventBus {
        /**
         * Copy-on-write, so subscribers can be added or removed during a dispatch, which goes on
         * over the old list.
         */
        public final CopyOnWriteArrayList<Subscriber> subscribers = new CopyOnWriteArrayList<>();

        public void dispatch(ConnectivityEvent event) {
            for (Subscriber subscriber : subscribers) {
                subscriber.onEvent(event);
            }
        }
    }
}
