/*
 * Runs a step when an animation finishes. Kind 11 re-enables touches on the owner's monster, and
 * other kinds do nothing. Owner must be a MonsterTask for kind 11.
 */
package app.tasks;

import app.listeners.ActionCallback;
import app.monster.MonsterTask;

/**
 * Deferred step run when an animation ends; kind 11 ends the badge bounce of the monster, whose
 * touches were held off while it bounced.
 */
public final class TaskCallback implements ActionCallback {
    public final Object owner;
    public final int kind;

    public TaskCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 11) {
            ((MonsterTask) owner).monster.setTouchEnabled(true);
        }
    }
}
