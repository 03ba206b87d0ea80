/*
 * Runs one of three unrelated actions chosen by mode, and each casts argument and the invoke
 * parameter differently. Mode 0 deletes every row at a Uri through a client, mode 1 tests a
 * TaskData timestamp against a fixed age, and any other mode passes a City to the controller's
 * presenter and returns Unit.
 */
package app.database.sqlite

import android.content.ContentProviderClient
import android.net.Uri
import app.coveragemap.ui.CardController
import app.coverage.City
import task.TaskData

class ProviderActionFunction(private val argument: Any, private val mode: Int) : Function1<Any?, Any?> {
    override operator fun invoke(client: Any?): Any? =
        when (mode) {
            0 -> {
                (client as ContentProviderClient?)?.let { contentProviderClient ->
                    contentProviderClient.delete(argument as Uri, null, null)
                } ?: 0
            }
            1 -> {
                (client as TaskData).let { data ->
                    // 1814400000 ms are 21 days
                    System.currentTimeMillis() - data.timestamp >= 1814400000L
                }
            }
            else -> {
                (client as City).let { city ->
                    (argument as CardController).presenter.onCitySelected(city)
                }
                Unit
            }
        }
}
