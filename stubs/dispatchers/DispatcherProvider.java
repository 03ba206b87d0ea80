package dispatchers;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/** The background coroutine dispatcher under a shortened name: Dispatchers.IO. */
public final class DispatcherProvider {
    private DispatcherProvider() {}

    public static final CoroutineDispatcher background = Dispatchers.getIO();
}
