/*
 * Bundles everything one video test run needs: the ExoPlayer test, the CDN provider, the resource,
 * an optional URL format, optional getters, and the test length.
 */
package app.video.test

import app.video.player.VideoResourceGetter as MenuHelper
import app.video.player.ExoPlayerVideoTest
import app.video.remote.RemoteResourceGetter
import net.ixlefen.CdnProvider

data class VideoTestComponents(
    val videoTest: ExoPlayerVideoTest,
    val platform: CdnProvider,
    val resource: String,
    val urlFormat: String?,
    val resourceGetter: MenuHelper?,
    val testLength: Long,
    val remoteResourceGetter: RemoteResourceGetter?
)
