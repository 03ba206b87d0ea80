package components;

import providers.ValueProvider;

/** Stand-in with only the members DataSubmitTask calls. */
public class PendingProvider {
    public static final ValueProvider EMPTY = () -> null;
    public ValueProvider delegate = EMPTY; public Handler handler;
    public interface Handler { void handle(ValueProvider provider); }
}
