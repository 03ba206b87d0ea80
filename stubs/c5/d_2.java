package c5;

/** Told when the task is cancelled. */
public interface d_2 {
    void l();
}
