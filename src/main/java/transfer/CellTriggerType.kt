package transfer

/**
 * A transfer that completed; a download carries the body it read.
 */
class CellTriggerType(val data: ByteArray? = null) : TaskType()
