package app.video.facebook;

import app.http.HttpClient;
import app.util3.Holder;
import app.video.player.VideoResource;
import app.video.player.VideoResourceGetter;
import app.video.remote.RemoteResourceGetter;
import speedtest.DateTimeRepository;

/**
 * Stand-in for the Facebook video resolver: no outside host is asked; every resource resolves to
 * the local media server's clip (see RemoteResourceGetter).
 */
public class FacebookResourceGetter implements VideoResourceGetter {
    public FacebookResourceGetter(DateTimeRepository dateTimeRepository, Holder holder, String quality, HttpClient httpClient) {
    }

    @Override
    public VideoResource getResource(String resource, String urlFormat) {
        return RemoteResourceGetter.localClip();
    }
}
