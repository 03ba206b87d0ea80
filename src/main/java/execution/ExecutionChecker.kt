package execution

/** Held by the task pipelines' holder next to the pipelines; nothing is asked of it there. */
class ExecutionChecker
