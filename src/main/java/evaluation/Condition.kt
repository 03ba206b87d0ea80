package evaluation

/**
 * One test on a job result's field: key is "JOB_TYPE.field" (fields holding lists add the entry's
 * field, e.g. "CORE.CELLS_INFO.rsrp"), operator one of eq, ne, gt, ge, lt, le.
 */
data class Condition(val key: String, val operator: String, val value: Any?)
