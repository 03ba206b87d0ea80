package typeface;

/** Shortened androidx.core font-request callback holder: the listener to tell. */
public class CallbackHolder {
    public Object listener;
}
