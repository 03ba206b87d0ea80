package compat;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Stand-in with only the members b_2 (kind 3) reads: the framework members an activity relaunch reaches by reflection. */
public final class ReflectCache {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final Class<?> loaderClass = find("android.app.ActivityThread");
    public static final Field tokenField = field("mToken");
    public static final Field threadField = field("mMainThread");
    public static final Method restoreMethod = null;
    public static final Method relaunchMethod = null;
    public static final Method retryMethod = null;

    private ReflectCache() {}

    private static Class<?> find(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Field field(String name) {
        try {
            Field f = Activity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }
}
