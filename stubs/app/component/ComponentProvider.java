package app.component;

import android.content.Context;

import configclient.ProviderHandle;

/** Stand-in for Firebase's RemoteConfigComponent: hands out the one remote-config instance. */
public final class ComponentProvider {
    private final ProviderHandle handle;

    public ComponentProvider(Context context) {
        this.handle = new ProviderHandle(context);
    }

    public ProviderHandle handle() {
        return handle;
    }
}
