package i;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

/** AppCompat's MenuPresenter.Callback in the form MenuCallback implements it (onOpenSubMenu as onMenuOpened). */
public interface MenuPresenterListener extends MenuPresenter.Callback {
    boolean onMenuOpened(MenuBuilder menu);

    @Override
    default boolean onOpenSubMenu(MenuBuilder menu) {
        return onMenuOpened(menu);
    }
}
