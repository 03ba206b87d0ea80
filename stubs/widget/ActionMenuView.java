package widget;

/** AppCompat's ActionMenuView with the two callbacks the code reads under their shortened names. */
public class ActionMenuView extends androidx.appcompat.widget.ActionMenuView {
    public menu.MenuHelper I;
    public app.runner.ToolbarListener N;

    public ActionMenuView(android.content.Context context) {
        super(context);
    }
}
