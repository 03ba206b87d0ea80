package app.video.remote;

import app.video.player.VideoResource;
import app.video.player.VideoResourceGetter;

/**
 * Stand-in for the remote resolver of outside video sites (YouTube, Facebook, Twitch): no outside
 * host is asked; every resource resolves to the local media server's clip, whose host and port are
 * the settings video.media.host and video.media.port (see servers.video.MediaServer).
 */
public class RemoteResourceGetter implements VideoResourceGetter {
    @Override
    public VideoResource getResource(String resource, String urlFormat) {
        String port = System.getProperty("video.media.port");
        if (port == null) {
            return null;
        }
        return new VideoResource("http://" + System.getProperty("video.media.host", "127.0.0.1") + ":" + port + "/media/clip.wav");
    }
}
