package scheduling;

import java.util.List;

/** Stand-in with only the members b_2 (kinds 8 and 9) call: the scheduled tasks and their stop. */
public abstract class TaskController {
    public List<ScheduledTask> tasks;

    public abstract void stop(Object reason);
}
