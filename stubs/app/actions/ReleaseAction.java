package app.actions;

import app.delegate.DelegatingProvider;

/** Stand-in for a Firebase deferred callback by kind (shortened name); 23 hands the arrived provider to a DelegatingProvider. */
public final class ReleaseAction {
    public final Object target;
    public final int kind;

    public ReleaseAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @SuppressWarnings("unchecked")
    public void onAvailable(Object provider) {
        if (kind == 23) {
            ((DelegatingProvider) target).delegate.set(provider);
        }
    }
}
