/*
 * Creates a new player and a new media source for each call; nothing is cached between calls.
 */
package providers

import android.content.Context
import android.os.Looper
import app.player.DataSourceFactoryProvider
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSource

/**
 * Builds the video test's ExoPlayer (on the given looper) and the media source for a url (DASH,
 * HLS or a progressive file, by the url), loaded through the provider's data sources.
 */
class ComponentFactory(private val dataSourceFactoryProvider: DataSourceFactoryProvider) {
    /**
     * Binding the looper makes the player's callbacks arrive on that thread, and the player must
     * then be used from it.
     */
    fun createPlayer(context: Context, looper: Looper): ExoPlayer =
        ExoPlayer.Builder(context).setLooper(looper).build()

    /**
     * A new media source factory is built on each call.
     */
    fun createMediaSource(url: String): MediaSource =
        DefaultMediaSourceFactory(dataSourceFactoryProvider.createDataSourceFactory())
            .createMediaSource(MediaItem.fromUri(url))
}
