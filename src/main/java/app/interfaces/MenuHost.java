package app.interfaces;

/**
 * The activity hosting the drawer menu (MainActivity).
 */
public interface MenuHost {
}
