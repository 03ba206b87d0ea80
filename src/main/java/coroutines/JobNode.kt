/*
 * An abstract list node that also serves as a handler taking a nullable cause, and its b()
 * detaches the node from its job's state.
 */
package coroutines

import coroutines.b0_2
import coroutines.i0_2
import coroutines.s0_2
import coroutines.t_2
import coroutines.v0_2
import kotlinx.coroutines.internal.f_2

internal abstract class JobNode : f_2(), b0_2, i0_2, (Throwable?) -> Unit {
    override fun a() = true

    lateinit var job: s0_2

    /**
     * Reads the job state through q(). Another non-JobNode with a non-null d() triggers k(). If
     * the state is this node, a compare-and-set swaps it for t_2.r, retried while the state still
     * holds it.
     */
    override fun b() {
        val job = job
        while (true) {
            val node = job.q()
            if (node !is JobNode) {
                if (node is i0_2 && node.d() != null) k()
                return
            }
            if (node !== this) return
            val n = t_2.r
            val c = s0_2.c
            do {
                if (c.compareAndSet(job, node, n)) return
            } while (c.get(job) === node)
        }
    }

    override fun d(): v0_2? = null

    override fun toString(): String =
            "${javaClass.simpleName}@${t_2.m(this)}[job@${t_2.m(job)}]"

    abstract override fun invoke(cause: Throwable?)
}
