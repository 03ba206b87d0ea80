package configclient;

import java.util.concurrent.Callable;

/** Stand-in for Remote Config's setConfigSettingsAsync step (kind 0): stores the settings. */
public final class SettingsTask implements Callable<Object> {
    public final int kind;
    public final ProviderHandle handle;
    public final Object settings;

    public SettingsTask(int kind, ProviderHandle handle, Object settings) {
        this.kind = kind;
        this.handle = handle;
        this.settings = settings;
    }

    @Override
    public Object call() {
        handle.settings = settings;
        return null;
    }
}
