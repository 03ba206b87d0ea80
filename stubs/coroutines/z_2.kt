package coroutines

/** A dispatched coroutine task (kotlinx.coroutines' DispatchedTask is a Runnable) under its shortened name. */
typealias z_2 = Runnable
