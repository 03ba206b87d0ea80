package app.video.youtube;

import vellero.ServiceProvider;

/**
 * Stand-in for the YouTube format selector built from the config's format spec (parser version 4);
 * the stand-in YouTube getters resolve to the local media server's clip, so no format is picked.
 */
public class YoutubeFormatSelector extends ServiceProvider {
    public YoutubeFormatSelector(String formatSpec) {
    }
}
