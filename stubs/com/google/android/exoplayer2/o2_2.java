package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.video.VideoSize;
import org.jetbrains.annotations.Nullable;
import java.util.List;

/**
 * Shortened Player.Listener: the methods under their shortened names, which the app's listener
 * implements; the library's callbacks that the app acts on are handed to them (first frame to o(),
 * player error to k(), player state to u(state, playWhenReady)). The library's package makes
 * parameters non-null by default, so the ones the app takes as nullable say so.
 */
public interface o2_2 extends Player.Listener {
    /**
     * The library reaches only o, k and u, through the overrides below. Player.Listener's other
     * callbacks keep its empty defaults, so they never reach the rest.
     */
    void A(int value);
    void B(int value, MediaItem value1);
    void D(int value);
    void G(DeviceInfo value);
    void H(int value, @Nullable Player.PositionInfo value1, Player.PositionInfo value2);
    void I(MediaMetadata value);
    void J(boolean value);
    void K(TrackSelectionParameters value);
    void L(int value, int value1);
    void M(PlaybackParameters value);
    void N(@Nullable VideoSize value);
    void Q(com.google.android.exoplayer2.text.CueGroup value);
    void R(MediaMetadata value);
    void T(boolean value);
    void a(int value);
    void b(boolean value);
    void c(int value);
    void d(com.google.android.exoplayer2.metadata.Metadata value);
    void f();
    void h(int value);
    void k(@Nullable PlaybackException value);
    void l(Tracks value);
    void n(boolean value);
    void o();
    void p(Player.Commands value);
    void q(boolean value);
    void s(@Nullable List<?> value);
    void u(int value, boolean value1);
    void v(com.google.android.exoplayer2.audio.AudioAttributes value);
    void w(int value, boolean value1);
    void x(@Nullable i3_2 value, int value1);
    void y(float value);
    void z(@Nullable PlaybackException value);

    @Override
    default void onRenderedFirstFrame() { o(); }

    @Override
    default void onPlayerError(PlaybackException error) { k(error); }

    @SuppressWarnings("deprecation")
    @Override
    default void onPlayerStateChanged(boolean playWhenReady, int playbackState) { u(playbackState, playWhenReady); }
}
