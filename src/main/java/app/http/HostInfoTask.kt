/*
 * The lookup object gets this task as its resolver. DataSubmitTask's run is then called directly
 * on the background thread with the first parameter, so hostInfo is read only after it returns. A
 * null result still reaches the callback on the main thread.
 */
package app.http

import android.os.AsyncTask
import app.core.DataSubmitTask
import app.video.player.HostInfoCallback
import connectivity.HostInfo
import net.ixlefen.TimerTask2

/** Looks up the host of a url (DataSubmitTask 29) in the background and hands the result to the callback. */
@Suppress("DEPRECATION")
class HostInfoTask(private val callback: HostInfoCallback) : AsyncTask<String, Void, HostInfo?>() {
    @Deprecated("AsyncTask")
    override fun doInBackground(vararg params: String?): HostInfo? {
        val lookup = TimerTask2()
        lookup.hostResolver = this
        DataSubmitTask(29, lookup, params[0]).run()
        return lookup.hostInfo
    }

    @Deprecated("AsyncTask")
    override fun onPostExecute(result: HostInfo?) = callback.onHostInfo(result)
}
