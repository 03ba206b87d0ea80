package player;

/** ExoPlayer's LoaderErrorThrower under a shortened name: only the called member. */
public interface ExoPlayerHelper {
    void maybeThrowError();
}
