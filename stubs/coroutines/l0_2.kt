package coroutines

/** kotlinx.coroutines' Job under its shortened name. */
typealias l0_2 = kotlinx.coroutines.Job
