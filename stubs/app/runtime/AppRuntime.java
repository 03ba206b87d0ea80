package app.runtime;

import android.content.Context;

import app.component.ComponentProvider;

import java.util.HashMap;
import java.util.Map;

import org.koin.java.KoinJavaComponent;

/** Stand-in for FirebaseApp: one per process; init builds its components from the application context. */
public final class AppRuntime {
    private static final AppRuntime INSTANCE = new AppRuntime();

    public final Registry registry = new Registry();

    /**
     * Always returns the instance, even before init; FirebaseApp.getInstance throws when the
     * default app is not initialized.
     */
    public static AppRuntime getInstance() {
        return INSTANCE;
    }

    private Context context;

    /** Builds the components for the application context the injector holds (again if that changed). */
    public synchronized void init() {
        Context current = KoinJavaComponent.get(Context.class);
        if (current != context) {
            context = current;
            registry.components.put(ComponentProvider.class, new ComponentProvider(current));
        }
    }

    /** Stand-in for Firebase's component runtime. */
    public static final class Registry {
        final Map<Class<?>, Object> components = new HashMap<>();

        @SuppressWarnings("unchecked")
        public synchronized <T> T get(Class<T> type) {
            return (T) components.get(type);
        }
    }
}
