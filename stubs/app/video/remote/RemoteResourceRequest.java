package app.video.remote;

import net.ixlefen.CdnProvider;

/**
 * Stand-in for the request the remote resolver sends (platform, quality, resource); the stand-in
 * resolver asks no outside host, so nothing reads it.
 */
public class RemoteResourceRequest {
    public RemoteResourceRequest(CdnProvider platform, String quality, String resource) {
    }
}
