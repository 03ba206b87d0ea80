package io.sentry;

/** Shortened Sentry name: a token of the JSON object deserializer (JsonObjectDeserializer.Token). */
public interface a1_2 {
    Object getValue();
}
