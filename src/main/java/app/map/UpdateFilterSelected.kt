/*
 * Action telling the view which filter binding to mark selected.
 */
package app.map

import app.result.SpeedTextBinding

data class UpdateFilterSelected(val filter: SpeedTextBinding) : MapAction()
