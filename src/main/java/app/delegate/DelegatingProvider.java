/*
 * Forwards resolve, isReady and hasFeature to the Provider held in delegate. While delegate is
 * empty, resolve returns the shared fallback ServiceProvider and the other two methods return
 * false. The constructor casts source to TaskLoader, so source must be one.
 */
package app.delegate;

import app.actions.ReleaseAction;
import vellero.ServiceProvider;
import app.host.ServiceHost;
import app.tasks.TaskLoader;

import java.util.concurrent.atomic.AtomicReference;

public final class DelegatingProvider implements Provider {

    public static final ServiceProvider fallback = new ServiceProvider();
    public final ServiceHost source;
    /**
     * Starts empty; any value stored here must be a DelegatingProvider, because each method casts
     * to that type before forwarding.
     */
    public final AtomicReference delegate = new AtomicReference<>(null);

    public DelegatingProvider(ServiceHost source) {
        this.source = source;
        ((TaskLoader) source).addCallback(new ReleaseAction(this, 23));
    }

    @Override
    public final ServiceProvider resolve(String serviceKey) {
        // The reference is read once into a local, so the null check and the call both see the
        // same delegate even if another thread replaces it.
        Provider localDelegate = (Provider) delegate.get();
        return localDelegate == null ? fallback : ((DelegatingProvider) localDelegate).resolve(serviceKey);
    }

    @Override
    public final boolean isReady() {
        Provider provider = (Provider) delegate.get();
        return provider != null && ((DelegatingProvider) provider).isReady();
    }

    public final boolean hasFeature(String featureId) {
        Provider localDelegate = (Provider) delegate.get();
        return localDelegate != null && ((DelegatingProvider) localDelegate).hasFeature(featureId);
    }
}
