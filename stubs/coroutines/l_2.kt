package coroutines

/** kotlinx.coroutines' CoroutineDispatcher (the event loop's base) under its shortened name. */
typealias l_2 = kotlinx.coroutines.CoroutineDispatcher
