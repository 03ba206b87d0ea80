package scope

/** An exception thrown when a scope operation fails. */
class ScopeException : Exception {
/**
 * Carries only a message and no cause.
 */
constructor(msg: String) : super(msg)
}
