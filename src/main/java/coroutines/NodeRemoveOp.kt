package coroutines

import coroutines.s0_2
import j4.t_2
import kotlinx.coroutines.internal.a_2
import kotlinx.coroutines.internal.b_2
import kotlinx.coroutines.internal.f_2

/**
 * @param queue - the node linked in when the operation succeeds
 * @param job - the job whose state is checked before the operation applies
 * @param affectedNode - the state the job must still be in for the operation to apply
 */
internal class NodeRemoveOp(
        private val queue: f_2,
        private val job: s0_2,
        private val affectedNode: Any?
) : b_2() {
    // Linked in when the operation fails; set as the successor of [queue] when it succeeds
    var next: f_2? = null

    override fun c(affected: Any?): t_2? {
        affected as f_2
        // Returns null, letting the operation proceed, only while the job's state is still
        // affectedNode; otherwise it returns a_2.c.
        if (job.q() === affectedNode) return null
        return a_2.c
    }

    override fun b(affected: Any?, failure: Any?) {
        affected as f_2
        val success = failure == null
        // On success, affected's successor moves from this op to queue; on failure it moves to
        // next, and a null next on failure changes nothing.
        val update = if (success) queue else next
        if (update != null) {
            val c = f_2.c
            do {
                // This op is replaced only while it is still in place; once another thread has
                // replaced it, the loop exits.
                if (c.compareAndSet(affected, this, update)) {
                    // next must already be set on success, or the assertion throws.
                    if (success) queue.f(next!!)
                    return
                }
            } while (c.get(affected) === this)
        }
    }
}
