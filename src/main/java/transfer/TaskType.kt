package transfer

/**
 * The outcome of a download or upload, handed to its listener: the two fixed outcomes below, or
 * [CellTriggerType] (done, with the body when there is one), [CellularConnectedTriggerType] (failed
 * with an exception), [MenuHelper] (the server answered with an error status).
 */
sealed class TaskType {
    /** 304: the resource has not changed since the last download. */
    object NOT_MODIFIED : TaskType()

    /** The host could not be reached, or every retry failed. */
    object CONNECTION_ERROR : TaskType()
}
