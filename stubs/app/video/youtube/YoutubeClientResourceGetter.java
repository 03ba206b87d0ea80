package app.video.youtube;

import app.http.HttpClient;
import app.netconfig.InnerTubeConfig;
import app.util3.Holder;
import app.video.player.VideoResource;
import app.video.player.VideoResourceGetter;
import app.video.remote.RemoteResourceGetter;
import speedtest.DateTimeRepository;
import vellero.ServiceProvider;

/**
 * Stand-in for the YouTube client resolver (parser version 5, with the configured client config):
 * no outside host is asked; every resource resolves to the local media server's clip.
 */
public class YoutubeClientResourceGetter implements VideoResourceGetter {
    public YoutubeClientResourceGetter(DateTimeRepository dateTimeRepository, Holder holder, String quality, String videoParams,
                                       ServiceProvider formatSelector, InnerTubeConfig clientConfig, HttpClient httpClient) {
    }

    @Override
    public VideoResource getResource(String resource, String urlFormat) {
        return RemoteResourceGetter.localClip();
    }
}
