package transfer

/**
 * A transfer that failed with an exception.
 */
class CellularConnectedTriggerType(val exception: Exception) : TaskType()
