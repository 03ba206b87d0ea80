package app.video.youtube;

import app.http.HttpClient;
import app.util3.Holder;
import app.video.player.VideoResource;
import app.video.player.VideoResourceGetter;
import app.video.remote.RemoteResourceGetter;
import speedtest.DateTimeRepository;
import vellero.ServiceProvider;

/**
 * Stand-in for the YouTube page resolver (parser versions other than 4 and 5): no outside host is
 * asked; every resource resolves to the local media server's clip (see RemoteResourceGetter).
 */
public class YoutubeResourceGetter implements VideoResourceGetter {
    public YoutubeResourceGetter(DateTimeRepository dateTimeRepository, Holder holder, String quality, String videoParams,
                                 ServiceProvider formatSelector, HttpClient httpClient) {
    }

    @Override
    public VideoResource getResource(String resource, String urlFormat) {
        return RemoteResourceGetter.localClip();
    }
}
