package io.sentry;

import io.sentry.vendor.gson.stream.JsonToken;
import java.io.IOException;

/** Shortened Sentry name: the JSON reader (JsonObjectReader, final in the library); hands each call on to it. */
public final class f1_2 {
    public final JsonObjectReader reader;

    public f1_2(JsonObjectReader reader) {
        this.reader = reader;
    }

    public JsonToken H0() throws IOException {
        return reader.peek();
    }

    public void a() throws IOException {
        reader.beginArray();
    }

    public void f0() throws IOException {
        reader.endArray();
    }

    public void r() throws IOException {
        reader.beginObject();
    }

    public void g0() throws IOException {
        reader.endObject();
    }

    public String w0() throws IOException {
        return reader.nextName();
    }

    public void y0() throws IOException {
        reader.nextNull();
    }
}
