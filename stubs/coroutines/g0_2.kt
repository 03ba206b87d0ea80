package coroutines

/** kotlinx.coroutines' ExecutorCoroutineDispatcher under its shortened name. */
typealias g0_2 = kotlinx.coroutines.ExecutorCoroutineDispatcher
