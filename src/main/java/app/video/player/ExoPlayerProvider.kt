/*
 * Creates the video test's ExoPlayer and the media sources it plays. createPlayer sets a load
 * control from a four-entry buffer array. createMediaSource resolves a resource's URL through a
 * ComponentFactory built on the data source provider.
 */
package app.video.player

import android.content.Context
import android.os.Looper
import app.player.DataSourceFactoryProvider
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import net.evrezo.NetworkStateHolder
import providers.ComponentFactory
import vellero.ServiceProvider

/**
 * Builds the video test's ExoPlayer with the test's buffer sizes (min, max, for playback, after
 * rebuffer), on the calling thread's looper (the given one for a thread with none), and the media
 * source of a resource through the provider's data sources.
 */
class ExoPlayerProvider(
    private val context: Context,
    private val looper: Looper,
    @Suppress("UNUSED_PARAMETER") networkTypeProvider: NetworkStateHolder?,
    @Suppress("UNUSED_PARAMETER") exoPlayerVersionChecker: ServiceProvider,
    dataSourceFactoryProvider: DataSourceFactoryProvider,
) {
    private val componentFactory = ComponentFactory(dataSourceFactoryProvider)

    fun createPlayer(bufferArray: IntArray): ExoPlayer = ExoPlayer.Builder(context)
        .setLooper(Looper.myLooper() ?: looper)
        .setLoadControl(
            DefaultLoadControl.Builder()
                .setBufferDurationsMs(bufferArray[0], bufferArray[1], bufferArray[2], bufferArray[3])
                .build()
        )
        .build()

    /**
     * A resource with a null URL, such as EmptyVideoResource, is passed on as an empty string.
     */
    fun createMediaSource(resource: VideoResource): MediaSource = componentFactory.createMediaSource(resource.url ?: "")
}
