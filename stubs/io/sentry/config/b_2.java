package io.sentry.config;

import java.util.ArrayList;
import java.util.List;

/** Shortened Sentry name: the composite properties provider; hands on to CompositePropertiesProvider. */
public final class b_2 extends e_2 {
    public b_2(List<? extends PropertiesProvider> providers) {
        super(new CompositePropertiesProvider(new ArrayList<PropertiesProvider>(providers)));
    }
}
