/*
 * Maps each serving-cell radio technology to the TriggerEvent of the same name, one to one.
 */
package trigger

/** The serving-cell technology conditions. */
enum class CellTriggerType(val triggerType: TriggerEvent) {
    LTE_CELL(TriggerEvent.LTE_CELL),
    NR_CELL(TriggerEvent.NR_CELL),
    GSM_CELL(TriggerEvent.GSM_CELL),
    CDMA_CELL(TriggerEvent.CDMA_CELL),
    WCDMA_CELL(TriggerEvent.WCDMA_CELL),
}
