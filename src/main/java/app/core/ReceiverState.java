/*
 * An immutable pair whose final fields are set once in the constructor; Dispatcher receives two
 * flags with each update call.
 */
package app.core;

/**
 * State of the connectivity receiver's kind 0: the mode and the dispatcher told of updates.
 */
public class ReceiverState {
    public final int mode;
    public final Dispatcher dispatcher;

    public ReceiverState(int mode, Dispatcher dispatcher) {
        this.mode = mode;
        this.dispatcher = dispatcher;
    }

    public interface Dispatcher {
        void updateState(boolean changed, boolean notify);
    }
}
