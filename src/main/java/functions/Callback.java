package functions;

/** What a fragment hands its host on attach in fragments.FragmentCallbacks; no member is called. */
public interface Callback {
}
