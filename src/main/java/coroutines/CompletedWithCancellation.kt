package coroutines

/**
 * A completed result together with the handler to invoke on cancellation.
 */
internal data class CompletedWithCancellation(
    @JvmField val result: Any?,
    @JvmField val onCancellation: (cause: Throwable) -> Unit
)
