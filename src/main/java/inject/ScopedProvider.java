package inject;

import providers.Provider;

/**
 * Marker for providers that DoubleCheck may wrap.
 */
public interface ScopedProvider extends Provider {}
