package app.interfaces;

/**
 * The activity whose connectivity state the connectivity receiver keeps (MainActivity).
 */
public interface ActivityHolder {
}
