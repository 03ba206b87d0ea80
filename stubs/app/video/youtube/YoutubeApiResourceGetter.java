package app.video.youtube;

import app.http.HttpClient;
import app.util3.Holder;
import app.video.player.VideoResource;
import app.video.player.VideoResourceGetter;
import app.video.remote.RemoteResourceGetter;
import speedtest.DateTimeRepository;
import vellero.ServiceProvider;

/**
 * Stand-in for the YouTube API resolver (parser version 4, with the configured client name and
 * version): no outside host is asked; every resource resolves to the local media server's clip.
 */
public class YoutubeApiResourceGetter implements VideoResourceGetter {
    public YoutubeApiResourceGetter(DateTimeRepository dateTimeRepository, Holder holder, String quality, String videoParams,
                                    ServiceProvider formatSelector, DateTimeRepository clientVersion, String clientName,
                                    HttpClient httpClient) {
    }

    @Override
    public VideoResource getResource(String resource, String urlFormat) {
        return RemoteResourceGetter.localClip();
    }
}
