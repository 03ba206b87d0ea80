package crashlogs

import java.io.Closeable

object CloseUtils {
    @JvmStatic
    fun closeOrLog(closeable: Closeable?, message: String) {
        try {
            closeable?.close()
        } catch (e: Exception) {
        }
    }
}
