package app.interfaces;

/**
 * Marks the activity that hosts the floating monster (MainActivity).
 */
public interface MonsterHost {
}
