/*
 * Adapts player callbacks to one of two owners, with mode choosing how owner is used. In mode 0,
 * owner must be a no-argument function, which is invoked from o(). In any other mode, owner must
 * be a PlayerController, which hears about errors through k and about the ended state through u.
 * Every other callback is an empty override. If owner has the wrong type for the mode, a
 * ClassCastException is thrown when the relevant callback fires.
 */
package app.player

import com.google.android.exoplayer2.video.VideoSize as VideoDetails

import com.google.android.exoplayer2.i3_2
import com.google.android.exoplayer2.Tracks as k3_2
import com.google.android.exoplayer2.PlaybackParameters as l2_2
import com.google.android.exoplayer2.Player.Commands as n2_2
import com.google.android.exoplayer2.o2_2
import com.google.android.exoplayer2.Player.PositionInfo as p2_2
import com.google.android.exoplayer2.DeviceInfo as p_2
import com.google.android.exoplayer2.PlaybackException as q_2
import com.google.android.exoplayer2.MediaItem as r1_2
import com.google.android.exoplayer2.MediaMetadata as t1_2
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters as b0_2

import net.ixlefen.PlaybackStateHandler
import net.ixlefen.PresenterEvent

import player.PlayerController

class PlayerEventListener(
    val owner: Any,
    val mode: Int
) : o2_2 {
    override fun A(value: Int) {}

    override fun B(value: Int, value1: r1_2) {}

    override fun D(value: Int) {}

    override fun G(value: p_2) {}

    override fun H(value: Int, value1: p2_2?, value2: p2_2) {}

    override fun I(value: t1_2) {}

    override fun J(value: Boolean) {}

    override fun K(value: b0_2) {}

    override fun L(value: Int, value1: Int) {}

    override fun M(value: l2_2) {}

    override fun N(value: VideoDetails?) {}

    override fun Q(value: subtitle.SubtitleData) {}

    override fun R(value: t1_2) {}

    override fun T(value: Boolean) {}

    override fun a(value: Int) {}

    override fun b(value: Boolean) {}

    override fun c(value: Int) {}

    override fun d(value: metadata.Metadata) {}

    override fun f() {}

    override fun h(value: Int) {}

    /**
     * Only non-zero modes react here. The error value itself is not forwarded, and nothing happens
     * if errorListener is null.
     */
    override fun k(value: q_2?) {
        when (mode) {
            0 -> {}
            else -> {
                "Video did not complete due to error: $value"
                (owner as PlayerController).errorListener?.onError()
            }
        }
    }

    override fun l(value: k3_2) {}

    override fun n(value: Boolean) {}

    /**
     * This is the mode 0 hook: VideoListenerFactory builds this listener with mode 0 so that the
     * callback it was given runs here.
     */
    override fun o() {
        when (mode) {
            0 -> (owner as Function0<*>).invoke()
            else -> {}
        }
    }

    override fun p(value: n2_2) {}

    override fun q(value: Boolean) {}

    override fun s(value: List<*>?) {}

    /**
     * Maps the int value to a PresenterEvent and acts on ENDED alone. Value 4 calls
     * onPlaybackEnded(), while 1 to 3 and any unknown value such as 0 or 5 do nothing further. The
     * Boolean argument is ignored.
     */
    override fun u(value: Int, value1: Boolean) {
        when (mode) {
            0 -> {}
            else -> {
                val player: PlaybackStateHandler = owner as PlayerController
                val state: PresenterEvent = when (value) {
                    1 -> PresenterEvent.IDLE
                    2 -> PresenterEvent.BUFFERING
                    3 -> PresenterEvent.READY
                    4 -> PresenterEvent.ENDED
                    else -> {
                        "Unknown state - $value"
                        PresenterEvent.UNKNOWN
                    }
                }
                when (state) {
                    PresenterEvent.ENDED -> player.onPlaybackEnded()
                    else -> {}
                }
            }
        }
    }

    override fun v(value: audio.AudioSettings) {}

    override fun w(value: Int, value1: Boolean) {}

    override fun x(value: i3_2?, value1: Int) {}

    override fun y(value: Float) {}

    override fun z(value: q_2?) {}
}
