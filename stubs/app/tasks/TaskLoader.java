package app.tasks;

import app.actions.ReleaseAction;

/** Stand-in for a Firebase deferred component (shortened name): addCallback runs the action once the component is there. */
public interface TaskLoader extends app.host.ServiceHost {
    void addCallback(ReleaseAction action);
}
