package app.video.remote;

import app.core2.FusedLocationApiImpl;
import app.http.HttpClient;
import app.netconfig.SecretsResult;
import app.util3.Holder;
import app.video.live.LiveVideoChecker;
import app.video.player.VideoResource;
import app.video.player.VideoResourceGetter;
import speedtest.DateTimeRepository;

/**
 * Stand-in for the remote resolver of outside video sites (YouTube, Facebook, Twitch): no outside
 * host is asked; every resource resolves to the local media server's clip, whose host and port are
 * the settings video.media.host and video.media.port (see servers.video.MediaServer).
 */
public class RemoteResourceGetter implements VideoResourceGetter {
    /** VideoTestTask2's form; the resolver url, request, mapper and checker go unused here. */
    public RemoteResourceGetter(DateTimeRepository dateTimeRepository, Holder holder, FusedLocationApiImpl responseMapper,
                                RemoteResourceRequest request, String remoteResolverUrl, LiveVideoChecker liveVideoChecker,
                                SecretsResult secrets, HttpClient httpClient) {
    }

    @Override
    public VideoResource getResource(String resource, String urlFormat) {
        return localClip();
    }

    /** The local media server's clip, or null when no media server port is set. */
    public static VideoResource localClip() {
        String port = System.getProperty("video.media.port");
        if (port == null) {
            return null;
        }
        return new VideoResource("http://" + System.getProperty("video.media.host", "127.0.0.1") + ":" + port + "/media/clip.wav");
    }
}
