package com.google.android.gms.common.api;

/** Stand-in for Google Play services' API token (no Play services here). */
public final class Api<O extends Api.ApiOptions> {
    private final String name;

    /**
     * Name only; Play services' Api also takes a client builder and a key.
     */
    public Api(String name) { this.name = name; }

    public String getName() { return name; }

    public interface ApiOptions {
        interface NoOptions extends ApiOptions {}
    }
}
