package source;

/** ExoPlayer's SequenceableLoader under a shortened name: the called members. */
public interface MediaSource2 {
    void seekTo(long positionUs);

    boolean isLoading();

    long getNextLoadPositionUs();

    long getBufferedPositionUs();

    boolean continueLoading(long positionUs);
}
