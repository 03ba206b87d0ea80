package coroutines

import coroutines.g0_2
import coroutines.l_2
import kotlin.coroutines.CoroutineContext

/**
 * Returns null for any other element type, so callers can use this as a type filter.
 */
internal val elementAsLoopBase: (CoroutineContext.Element) -> l_2? = { element -> if (element is l_2) element else null }

internal val elementAsSecondaryType: (CoroutineContext.Element) -> g0_2? = { element -> if (element is g0_2) element else null }
