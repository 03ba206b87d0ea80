/*
 * A CancellationException bound to a Job. It equals another only when message, job and cause all
 * match, and it is built without a captured stack trace.
 */
package coroutines

import kotlinx.coroutines.Job
import java.util.concurrent.CancellationException

internal class JobCancellationException(
    message: String,
    cause: Throwable?,
    @Transient
    @JvmField
    val job: Job
) : CancellationException(message) {
    init {
        if (cause != null) initCause(cause)
    }

    override fun equals(other: Any?): Boolean =
        other === this ||
            other is JobCancellationException && other.message == message && other.job == job && other.cause == cause

    override fun hashCode(): Int {
        // The message was passed in as a non-null String, so the !! here does not throw.
        var result = message!!.hashCode()
        result = 31 * result + job.hashCode()
        result = 31 * result + (cause?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = super.toString() + "; job=$job"

    override fun fillInStackTrace(): Throwable {
        stackTrace = emptyArray()
        return this
    }
}
