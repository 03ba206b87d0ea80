package scope

/** An exception thrown when the root scope has been closed. */
class ScopeClosedException : Exception("Scope '_root_' is closed")
