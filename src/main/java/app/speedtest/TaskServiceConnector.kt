/*
 * Binds to the task SDK's service and runs speed-test tasks on it over raw binder transactions.
 * serviceConnection passes the bind result through binderCallback, which stores the binder in
 * service. startTask then works only while service is non-null. release unbinds and clears
 * service.
 */
package app.speedtest

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException

/**
 * Binds the task SDK's service for the binder of [binderType] and sends it the speed-test task to
 * run with the app's job callback binder.
 */
class TaskServiceConnector(context: Context, val binderType: Int) : ServiceConnector(context) {

    var binderCallback: BinderCallback? = null

    /** The service's binder while connected. */
    var service: IBinder? = null

    val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // A null binder returns early, so service keeps its previous value.
            binderCallback?.onConnected(binder ?: return)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            binderCallback?.onDisconnected()
        }
    }

    /**
     * Asks the service to run [taskName], calling back on [listener]; false when not connected or
     * the service refuses.
     */
    fun startTask(taskName: String, listener: IBinder): Boolean {
        // Not connected yet: the listener is not called and false is returned.
        val binder = service ?: return false
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            // The token must match the service's descriptor, or the service's enforceInterface
            // rejects the call.
            data.writeInterfaceToken(DESCRIPTOR)
            data.writeString(taskName)
            data.writeStrongBinder(listener)
            binder.transact(TRANSACTION_START_TASK, data, reply, 0)
            // Rethrows any exception the service wrote into the reply, before the result int is
            // read.
            reply.readException()
            // A non-zero int means the service accepted the task; for example, 1 gives true and 0
            // gives false.
            val accepted = reply.readInt() != 0
            resultListener?.onTaskStartResult(taskName, accepted)
            return accepted
        } catch (e: RemoteException) {
            resultListener?.onTaskStartResult(taskName, false)
            return false
        } finally {
            // Both parcels go back to the pool on every path, including early returns from inside
            // try.
            reply.recycle()
            data.recycle()
        }
    }

    fun release() {
        // Unbinding is attempted only if a connection or callback exists; the
        // IllegalArgumentException for a connection that was never bound is swallowed.
        if (service != null || binderCallback != null) {
            try {
                context.unbindService(serviceConnection)
            } catch (e: IllegalArgumentException) {
                // not bound
            }
        }
        // Cleared even when unbinding fails, so later startTask calls return false.
        service = null
    }

    companion object {
        const val DESCRIPTOR = "com.raltatia.sdk.data.task.TaskIBinder"
        const val TRANSACTION_START_TASK = 1
    }
}
