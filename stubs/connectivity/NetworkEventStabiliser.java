package connectivity;

/** Stand-in with only the members DataSubmitTask calls. */
public class NetworkEventStabiliser {
    public Listener firstEventListener, secondEventListener, thirdEventListener, fourthEventListener, fifthEventListener;
    public Object firstEventTask, secondEventTask, thirdEventTask, fourthEventTask, fifthEventTask;
    public interface Listener { void onStable(); }
}
