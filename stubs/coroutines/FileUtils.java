package coroutines;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.reflect.KClass;
import kotlinx.coroutines.internal.ScopeRef;

import org.koin.androidx.viewmodel.GetViewModelKt;

/** Koin's resolveViewModel under a shortened name: no key, qualifier or parameters. */
public final class FileUtils {
    private FileUtils() {}

    public static <T extends ViewModel> T resolveViewModel(KClass<T> clazz, ViewModelStore store, CreationExtras extras, ScopeRef scope) {
        return GetViewModelKt.resolveViewModel(clazz, store, null, extras, null, scope.scope, null);
    }
}
