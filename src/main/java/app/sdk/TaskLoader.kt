/*
 * Receives the task SDK's job callbacks over binder and dispatches each one to an abstract method
 * that subclasses implement. The transaction code picks the callback. One-argument codes (1, 4)
 * read a single string, and the others read taskId, jobId and a value in that order. Null strings
 * become empty strings, and every handled code replies with no exception.
 */
package app.sdk

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

/**
 * The app's side of the task SDK's job callbacks, as a binder the SDK's service calls across
 * processes: each transaction carries the callback's string arguments in order.
 */
abstract class TaskLoader : Binder(), IInterface {

    init {
        // Registering this object under DESCRIPTOR means a same-process queryLocalInterface
        // returns it directly, without going through a parcel.
        attachInterface(this, DESCRIPTOR)
    }

    override fun asBinder(): IBinder = this

    abstract fun onStart(type: String)
    abstract fun onJobResult(taskId: String, jobId: String, result: String)
    abstract fun onJobError(taskId: String, jobId: String, error: String)
    abstract fun onJobFailed(type: String)
    abstract fun onUploadFinished(taskId: String, jobId: String, result: String)
    abstract fun onJobSuccess(taskId: String, jobId: String, result: String)

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // Interface queries are answered with the descriptor so the caller can verify the
        // interface.
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply?.writeString(DESCRIPTOR)
            return true
        }
        // Codes outside 1..6 go to Binder's default handling, which typically returns false for
        // unknown codes.
        if (code !in TRANSACTION_START..TRANSACTION_JOB_SUCCESS) {
            return super.onTransact(code, data, reply, flags)
        }
        // Throws SecurityException if the caller did not write the same interface token first.
        data.enforceInterface(DESCRIPTOR)
        when (code) {
            TRANSACTION_START -> onStart(data.readString() ?: "")
            TRANSACTION_JOB_FAILED -> onJobFailed(data.readString() ?: "")
            else -> {
                // The reads must follow the order the sender wrote the strings in; swapping them
                // would hand jobId to taskId.
                val taskId = data.readString() ?: ""
                val jobId = data.readString() ?: ""
                val value = data.readString() ?: ""
                when (code) {
                    TRANSACTION_JOB_RESULT -> onJobResult(taskId, jobId, value)
                    TRANSACTION_JOB_ERROR -> onJobError(taskId, jobId, value)
                    TRANSACTION_UPLOAD_FINISHED -> onUploadFinished(taskId, jobId, value)
                    else -> onJobSuccess(taskId, jobId, value)
                }
            }
        }
        // Only a reply that is present gets the no-exception header; one-way calls pass a null
        // reply.
        reply?.writeNoException()
        return true
    }

    companion object {
        const val DESCRIPTOR = "com.raltatia.sdk.data.task.OnTaskListener"
        const val TRANSACTION_START = 1
        const val TRANSACTION_JOB_RESULT = 2
        const val TRANSACTION_JOB_ERROR = 3
        const val TRANSACTION_JOB_FAILED = 4
        const val TRANSACTION_UPLOAD_FINISHED = 5
        const val TRANSACTION_JOB_SUCCESS = 6
    }
}
