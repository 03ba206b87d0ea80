/*
 * Picks the player's data source factory from the static ServiceProvider.isLegacyDataSourceApi()
 * check.
 */
package app.player

import datasource.DataSourceFactory
import datasource.NetworkGenerationDataSource
import vellero.ServiceProvider
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory

class DataSourceFactoryProvider(
    val exoPlayerVersionChecker: ServiceProvider
) {
    fun createDataSourceFactory(): DataSourceFactory {
        return if (!ServiceProvider.isLegacyDataSourceApi()) {
            val networkGenerationDataSource = NetworkGenerationDataSource()
            // configure() runs before the source is returned, so callers receive it already set
            // up.
            networkGenerationDataSource.configure()
            networkGenerationDataSource
        } else {
            // Legacy path: the argument is the HTTP user agent string.
            DefaultHttpDataSourceFactory("exoPlayer") as DataSourceFactory
        }
    }
}
