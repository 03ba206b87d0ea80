/*
 * Receives binder calls for a video test and routes them to the holder that the concrete subclass
 * must expose by implementing VideoTestListenerHolder. Transaction 1 installs the listener, 4
 * records interim test data, and 2 reports completion. Transaction 3 releases a task waiting on
 * its latch, handing it the most recently recorded data. Codes 2 and 4 echo the received result
 * back in the reply.
 */
package app.sdk

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import app.jobs.VideoTestListenerHolder
import net.ixlefen.SpeedTestResult
import util.JobIdFactory
import java.util.Objects

abstract class VideoTestBinderStub : Binder(), IInterface {

    init {
        // Registering under the descriptor lets queryLocalInterface with this name return the
        // object itself to in-process callers.
        attachInterface(this, DESCRIPTOR)
    }

    override fun asBinder(): IBinder = this

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean = when (code) {
        // Answers the interface query by writing the descriptor when a reply parcel exists; the
        // result is true either way.
        INTERFACE_TRANSACTION -> reply.apply { this?.writeString(DESCRIPTOR) }?.let { true } ?: true
        else -> {

            // Could not find this transaction here, so let super handle it
            if (code !in TRANSACTION_RANGE) {
                // Codes outside 1..0x00FFFFFF, the range of user-defined transactions, go to the
                // default Binder handling.
                super.onTransact(code, data, reply, flags)
            } else {
                // Throws SecurityException unless the caller wrote the same descriptor at the
                // start of the parcel.
                data.enforceInterface(DESCRIPTOR)
                when (code) {
                    1 -> {
                        // An in-process listener is used directly, a remote one is wrapped in
                        // RemoteCallbackProxy, and a null binder clears the listener.
                        val listener = data.readStrongBinder()?.let {
                            (it.queryLocalInterface("com.raltatia.sdk.data.task.OnVideoTestListener") as? OnVideoTestListener)
                                ?: RemoteCallbackProxy(it)
                        }
                        (this as VideoTestListenerHolder).listener = listener

                        reply?.writeNoException()
                        true
                    }
                    2 -> {
                        // Before the SpeedTestResult the caller writes a nonzero int when a result
                        // is present, or 0 when there is none.
                        val parcelData: SpeedTestResult? = if (data.readInt() != 0) {
                            SpeedTestResult.CREATOR.createFromParcel(data)
                        } else null

                        val holder = this as VideoTestListenerHolder
                        val videoTestData = JobIdFactory.toVideoTestData(parcelData!!)
                        holder.videoTestHolder?.notifyVideoTestCompleted(videoTestData)

                        reply?.writeNoException()
                        reply?.writeInt(1)
                        // Writes the flag 1 and then the same result, matching the layout used on
                        // the way in.
                        parcelData.writeToParcel(reply!!, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
                        true
                    }
                    3 -> {
                        // Stops the waiting test with the last known data
                        val videoTestHolder = (this as VideoTestListenerHolder).videoTestHolder
                        if (videoTestHolder != null) {
                            val videoTestTask = videoTestHolder.videoTestTask
                            if (videoTestTask != null) {
                                val videoTestData = videoTestHolder.videoTestData
                                Objects.toString(videoTestData)
                                // The data is set before countDown so the thread released from
                                // readyLatch sees the final data.
                                videoTestTask.isRunning.set(false)
                                videoTestTask.videoTestData = videoTestData
                                videoTestTask.readyLatch.countDown()
                            }
                        }

                        reply?.writeNoException()
                        true
                    }
                    4 -> {
                        val parcelData: SpeedTestResult? = if (data.readInt() != 0) {
                            SpeedTestResult.CREATOR.createFromParcel(data)
                        } else null

                        val holder = this as VideoTestListenerHolder
                        val videoTestData = JobIdFactory.toVideoTestData(parcelData!!)
                        val videoTestHolder = holder.videoTestHolder
                        if (videoTestHolder != null) {
                            "notifyVideoTestDataUpdated - $videoTestData"
                            // The data is stored on the holder even when no task is running, so a
                            // later code 3 can hand it to the task.
                            videoTestHolder.videoTestData = videoTestData
                            val videoTestTask = videoTestHolder.videoTestTask
                            if (videoTestTask != null) {
                                Objects.toString(videoTestData)
                                videoTestTask.videoTestData = videoTestData
                            }
                        }

                        reply?.writeNoException()
                        reply?.writeInt(1)
                        parcelData.writeToParcel(reply!!, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
                        true
                    }

                    else -> super.onTransact(code, data, reply, flags)
                }
            }
        }
    }

    companion object {
        private val TRANSACTION_RANGE = 0x00000001..0x00FFFFFF
        private const val DESCRIPTOR = "com.raltatia.sdk.data.task.VideoTestIBinder"

        private const val INTERFACE_TRANSACTION = IBinder.INTERFACE_TRANSACTION
    }
}
