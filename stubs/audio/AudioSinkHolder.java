package audio;

/** ExoPlayer's MediaCodecAudioRenderer under a shortened name: its event dispatcher. */
public class AudioSinkHolder {
    public com.google.android.gms.internal.measurement.j3_2 eventDispatcher;
}
