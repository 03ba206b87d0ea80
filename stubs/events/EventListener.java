package events;

/** Stand-in for Play services' measurement event listener (shortened name). */
public interface EventListener {
}
