package kotlinx.coroutines.internal;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import org.koin.android.ext.koin.ModuleExtKt;
import org.koin.core.scope.Scope;

/** Shortened helpers; each member hands on to the library that holds it. */
public final class a_2 {
    private a_2() {}

    /** Koin's androidApplication(). */
    public static Application a(Scope scope) {
        return ModuleExtKt.androidApplication(scope);
    }

    /** Koin's androidContext(). */
    public static Context b(Scope scope) {
        return ModuleExtKt.androidContext(scope);
    }

    /** EasyPermissions-style hasPermissions: every permission is granted. */
    public static boolean f(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Koin's getKoinScope(callbacks): the component's scope. */
    public static ScopeRef e(android.content.ComponentCallbacks callbacks) {
        return new ScopeRef(org.koin.android.ext.android.AndroidKoinScopeExtKt.getKoinScope(callbacks));
    }

    /** kotlinx.coroutines' marker that an atomic list operation must retry. */
    public static final j4.t_2 c = new j4.t_2("RETRY_ATOMIC");
}
