package menu;

/** AppCompat's MenuBuilder.Callback under a shortened name: the called member. */
public interface MenuHelper {
    void onMenuChanged(androidx.appcompat.view.menu.MenuBuilder menu);
}
