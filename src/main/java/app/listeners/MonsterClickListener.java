/*
 * A single callback with no arguments; the tap's position is not passed.
 */
package app.listeners;

/**
 * Told when the monster is tapped.
 */
public interface MonsterClickListener {
    void onMonsterClick();
}
