/*
 * A function object that folds an element into a coroutine context with plus and returns the
 * combined context.
 */
package coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

internal class ContextPlus(ref: Ref.ObjectRef<*>, flag: Boolean) :
    (CoroutineContext, CoroutineContext.Element) -> CoroutineContext {
    override fun invoke(context: CoroutineContext, element: CoroutineContext.Element): CoroutineContext =
        context.plus(element)
}
