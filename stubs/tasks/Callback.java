package tasks;

/** Stand-in for Play services' canceled listener (shortened name). */
public interface Callback {
    void signalDone();
}
