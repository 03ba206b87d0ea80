/*
 * Its result type is transfer.TaskType, not the upload package's TaskType interface of the same
 * name.
 */
package upload

import transfer.TaskType

/**
 * Receives an upload's outcome.
 */
interface UploadListener {
    fun onResult(result: TaskType)
}
