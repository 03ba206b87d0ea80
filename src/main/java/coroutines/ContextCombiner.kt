/*
 * Two fold helpers: one adds an element to a context, the other returns the accumulator unchanged.
 */
package coroutines

import kotlin.coroutines.CoroutineContext

internal val combineContexts: (CoroutineContext, CoroutineContext.Element) -> CoroutineContext =
    { context, element -> context.plus(element) }

internal val keepResult: (Boolean, CoroutineContext.Element) -> Boolean =
    { result, _ -> result }
