package io.sentry;

import java.io.IOException;

/** Shortened Sentry name: the deserializer's next-value supplier (JsonObjectDeserializer.NextValue). */
public interface z0_2 {
    Object d() throws IOException;
}
