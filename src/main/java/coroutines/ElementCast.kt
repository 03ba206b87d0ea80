/*
 * Cast helpers that return a context element as a CoroutineDispatcher or an
 * ExecutorCoroutineDispatcher, or null when the element is not of that type.
 */
package coroutines

import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.CoroutineDispatcher
import kotlin.coroutines.CoroutineContext

internal val elementAsLoopBase: (CoroutineContext.Element) -> CoroutineDispatcher? = { element -> if (element is CoroutineDispatcher) element else null }

internal val elementAsSecondaryType: (CoroutineContext.Element) -> ExecutorCoroutineDispatcher? = { element -> if (element is ExecutorCoroutineDispatcher) element else null }
