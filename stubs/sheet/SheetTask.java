package sheet;

/** Stand-in with only the members b_2 (kind 12) calls: a pending move of a side sheet to a state. */
public abstract class SheetTask {
    public boolean pending;
    public Object sheet;
    public int state;

    public abstract void settle(int state);
}
