package app.ui;

/**
 * The history row currently showing a result.
 */
public interface ItemActionListener {
}
