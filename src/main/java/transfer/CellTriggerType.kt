package transfer

/**
 * A transfer that completed; a download carries the body it read, and the ETag it was sent with.
 */
class CellTriggerType(val data: ByteArray? = null, val etag: String? = null) : TaskType()
