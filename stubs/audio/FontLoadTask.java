package audio;

/** ExoPlayer's audio-sink-error dispatch under a shortened name; the stand-in dispatcher holds no listener to tell. */
public class FontLoadTask implements Runnable {
    public FontLoadTask(com.google.android.gms.internal.measurement.j3_2 dispatcher, Exception error, int type) {
    }

    /**
     * Empty; ExoPlayer hands the error to its listener's onAudioSinkError.
     */
    @Override
    public void run() {
    }
}
