/*
 * Names the ExoPlayer classes for the core player and for its DASH and HLS media sources;
 * getClassName returns each as a fully qualified string.
 */
package app.player2;

public enum PlayerType {
    EXOPLAYER("com.google.android.exoplayer2.ExoPlayer"),
    EXOPLAYER_DASH("com.google.android.exoplayer2.source.dash.DashMediaSource"),
    EXOPLAYER_HLS("com.google.android.exoplayer2.source.hls.HlsMediaSource");

    private final String className;

    PlayerType(String type) {
        this.className = type;
    }

    public final String getClassName() {
        return this.className;
    }
}
