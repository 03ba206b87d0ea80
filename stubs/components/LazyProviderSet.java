package components;

import providers.ValueProvider;

import java.util.Set;

/** Stand-in with only the members DataSubmitTask calls. */
public class LazyProviderSet {
    public Set<Object> values; public Set<ValueProvider> pendingProviders;
}
