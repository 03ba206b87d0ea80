/*
 * Creates Handlers that post their messages as asynchronous, so the looper's synchronization
 * barriers do not hold them back, choosing the mechanism by API level.
 */
package app.looper

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object AsyncHandlerFactory {

    @Volatile
    private var choreographer: Choreographer? = null

    init {
        // Handler bound to the main looper; null when it cannot be created
        val mainHandler = runCatching {
            val mainLooper = Looper.getMainLooper()
            ChoreographerHandler(createAsyncHandler(mainLooper))
        }.getOrNull()
    }

    @JvmStatic
    fun createAsyncHandler(looper: Looper): Handler {
        // API 28+ calls Handler.createAsync reflectively. Older levels use the (Looper, Callback,
        // boolean) constructor with async set to true, falling back to a plain Handler when that
        // constructor is absent.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Handler::class.java
                .getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        } else {
            try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                ).newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                Handler(looper)
            }
        }
    }

}
