package scheduling;

/** Stand-in with only the members b_2 (kind 8) calls: a task that fires its trigger once. */
public abstract class ScheduledTask {
    public boolean done;
    public Object trigger;
    public TaskController controller;
    public Listener listener;

    public interface Listener {
        void onEvent(Object trigger);
    }
}
