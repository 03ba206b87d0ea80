package listeners;

/** Told of a new text (marker: the time row's holder). */
public interface TextChangeListener {
}
