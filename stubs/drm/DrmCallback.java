package drm;

/** ExoPlayer's DrmSessionEventListener dispatch under a shortened name: only the type is used. */
public interface DrmCallback {
}
